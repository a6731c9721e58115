/*
 * Wraps the artist detail reply: a status code, a message and a single Data object.
 */
package com.garlavia.ylsj.bean.artist.detail;

public class ArtistDetailResult {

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
