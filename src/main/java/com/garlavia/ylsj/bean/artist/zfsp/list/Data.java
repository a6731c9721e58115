/*
 * Holds one list entry as three strings: a label name, a video path and the videoconver value.
 * Each is null until set and is returned as stored.
 */
package com.garlavia.ylsj.bean.artist.zfsp.list;

/**
 * 艺人品牌代言 预约列表
 */

public class Data {

    private String label_name;

    /**
     * The path is kept as given, with no check that it points anywhere.
     */
    private String video_path;

    private String videoconver;

    public void setVideoconver(String videoconver) {
        this.videoconver = videoconver;
    }

    public String getVideoconver() {
        return this.videoconver;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getVideo_path() {
        return this.video_path;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getLabel_name() {
        return this.label_name;
    }

}
