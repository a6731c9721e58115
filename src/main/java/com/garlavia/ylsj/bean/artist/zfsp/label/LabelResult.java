/*
 * Wraps the label reply: a status code, a message and the Data holding labels and record_days.
 */
package com.garlavia.ylsj.bean.artist.zfsp.label;

public class LabelResult {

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
