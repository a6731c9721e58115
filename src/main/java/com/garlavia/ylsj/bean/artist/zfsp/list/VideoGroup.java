/*
 * Groups video items under one name; both the name and the list are set from outside, and the list
 * is stored by reference, not copied.
 */
package com.garlavia.ylsj.bean.artist.zfsp.list;

import java.util.List;

public class VideoGroup {

    private String name;
    private List<VideoItem> videoItemList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<VideoItem> getVideoItemList() {
        return videoItemList;
    }

    public void setVideoItemList(List<VideoItem> videoItemList) {
        this.videoItemList = videoItemList;
    }
}
