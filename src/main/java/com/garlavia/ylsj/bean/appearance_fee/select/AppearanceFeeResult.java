/*
 * Wraps the appearance-fee select reply: a status, a message and its Data payload.
 */
package com.garlavia.ylsj.bean.appearance_fee.select;

public class AppearanceFeeResult {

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
