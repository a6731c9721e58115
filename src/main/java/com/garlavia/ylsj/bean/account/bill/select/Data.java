/*
 * Carries one page of bill orders together with the current page, the total page count and the
 * purse value.
 */
package com.garlavia.ylsj.bean.account.bill.select;

import java.util.List;

public class Data {

    private int currentPage;
    private int totalPage;
    /**
     * purse is kept as text exactly as received; no number is parsed from it here.
     */
    private String purse;
    private List<Orders> orders;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public String getPurse() {
        return purse;
    }

    public List<Orders> getOrders() {
        return orders;
    }
}
