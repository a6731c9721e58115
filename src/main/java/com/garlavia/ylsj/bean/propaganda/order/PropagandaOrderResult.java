/*
 * Read-only response for the propaganda order list: status code, message and one page of orders.
 */
package com.garlavia.ylsj.bean.propaganda.order;

public class PropagandaOrderResult {

    private int status;
    private String msg;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }
}
