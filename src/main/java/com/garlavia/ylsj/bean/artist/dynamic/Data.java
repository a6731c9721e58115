/*
 * One page of artist dynamics, with the current page and total page count that a caller compares
 * to know when paging ends.
 */
package com.garlavia.ylsj.bean.artist.dynamic;

import java.util.List;

public class Data {

    private int currentPage;
    private int totalPage;
    private List<Dynamics> dynamics;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Dynamics> getDynamics() {
        return dynamics;
    }
}
