/*
 * One page of propaganda entries: the current page number, the total page count and the Advertises
 * entries on it.
 */
package com.garlavia.ylsj.bean.propaganda.select;

import java.util.List;

public class Data {

    private int currentPage;
    private int totalPage;
    private List<Advertises> advertises;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Advertises> getAdvertises() {
        return advertises;
    }
}
