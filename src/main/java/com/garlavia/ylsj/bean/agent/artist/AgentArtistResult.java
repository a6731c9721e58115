/*
 * Wraps the agent artist reply: a status, a message and a list of Data items rather than a single
 * object.
 */
package com.garlavia.ylsj.bean.agent.artist;

import java.util.List;

public class AgentArtistResult {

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
