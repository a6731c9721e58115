/*
 * One page of fans: the current page number, the total page count and the Fans entries on this
 * page.
 */
package com.garlavia.ylsj.bean.user.fans;

import java.util.List;

public class Data {

    private int currentPage;
    private int totalPage;
    private List<Fans> fans;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Fans> getFans() {
        return fans;
    }
}
