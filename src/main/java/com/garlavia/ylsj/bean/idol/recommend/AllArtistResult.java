/*
 * Wraps the all-artists reply: a status code, a message and one paged Data payload.
 */
package com.garlavia.ylsj.bean.idol.recommend;

public class AllArtistResult {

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
