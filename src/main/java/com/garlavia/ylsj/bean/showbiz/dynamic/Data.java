/*
 * One page of dynamics: the current page, the total page count, the total result count and the
 * Dynamics entries on this page.
 */
package com.garlavia.ylsj.bean.showbiz.dynamic;

import java.util.List;

public class Data {

    private int currentPage;
    private int totalPage;
    private int totalResult;
    private List<Dynamics> dynamics;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public List<Dynamics> getDynamics() {
        return dynamics;
    }
}
