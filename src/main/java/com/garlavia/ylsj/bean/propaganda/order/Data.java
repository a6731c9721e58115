/*
 * One page of propaganda orders: the current page number, the total page count and the Orders
 * entries on this page.
 */
package com.garlavia.ylsj.bean.propaganda.order;

import java.util.List;

public class Data {

    private int currentPage;
    private int totalPage;
    private List<Orders> orders;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Orders> getOrders() {
        return orders;
    }
}
