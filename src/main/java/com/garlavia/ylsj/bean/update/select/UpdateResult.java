/*
 * Read-only response for an update query: status code, message and a Data payload.
 */
package com.garlavia.ylsj.bean.update.select;

public class UpdateResult {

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
