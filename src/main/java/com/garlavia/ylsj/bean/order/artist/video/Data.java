/*
 * One page of a video order list: the current page number, the total page count and the Onlines
 * entries shown on it.
 */
package com.garlavia.ylsj.bean.order.artist.video;

import java.util.List;

public class Data {

    private int currentPage;
    private int totalPage;
    private List<Onlines> onlines;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Onlines> getOnlines() {
        return onlines;
    }
}
