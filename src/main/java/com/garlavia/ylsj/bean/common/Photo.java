/*
 * Wraps one image path; the no-argument constructor leaves path null until setPath is called.
 */
package com.garlavia.ylsj.bean.common;

public class Photo {

    private String path;

    public Photo() {
    }

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
