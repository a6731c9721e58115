/*
 * Wraps the review reply: a status code, a message and the paged artist Data.
 */
package com.garlavia.ylsj.bean.agent.artist.review;

public class ReviewResult {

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
