/*
 * One video entry with two strings, conver and path, both readable and settable, neither checked.
 */
package com.garlavia.ylsj.bean.artist.zfsp.list;

public class VideoItem {

    private String conver;
    private String path;

    public String getConver() {
        return conver;
    }

    public void setConver(String conver) {
        this.conver = conver;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
