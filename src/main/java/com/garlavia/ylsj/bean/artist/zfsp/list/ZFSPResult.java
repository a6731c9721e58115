/*
 * Wraps the video list reply: a status, a message and a list of Data items, not one object.
 */
package com.garlavia.ylsj.bean.artist.zfsp.list;

import java.util.List;

public class ZFSPResult {

    private int status;
    private String msg;
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }
}
