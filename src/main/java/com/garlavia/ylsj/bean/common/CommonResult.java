/*
 * A generic reply whose data is plain text, used where a call returns only a single string.
 */
package com.garlavia.ylsj.bean.common;

public class CommonResult {

    private int status;
    private String msg;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
