/*
 * Wraps the hot-artist reply; its data is a list of the Recommends type imported from the showbiz
 * home beans.
 */
package com.garlavia.ylsj.bean.artist.hot;

import com.garlavia.ylsj.bean.showbiz.home.Recommends;
import java.util.List;

public class HotArtistResult {

    private int status;
    private String msg;
    private List<Recommends> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<Recommends> getData() {
        return data;
    }
}
