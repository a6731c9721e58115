/*
 * Represents one feedback entry on a recorded video, holding its own feedback_id, a
 * recordvideo_id, a creation date string and the feedback text, all stored and returned unchanged.
 * Instances are held in the feedBack list of the video detail Data class in this package.
 */
package com.garlavia.ylsj.bean.order.artist.video.detail;

/**
 * 作用：艺人在订单--视频页面类FeedBack的实体类
 */
public class FeedBack {

    private int recordvideo_id;
    private int feedback_id;
    private String create_date;
    private String feedback_info;


    public void setRecordvideo_id(int recordvideo_id) {
        this.recordvideo_id = recordvideo_id;
    }

    public int getRecordvideo_id() {
        return recordvideo_id;
    }

    public void setFeedback_id(int feedback_id) {
        this.feedback_id = feedback_id;
    }

    public int getFeedback_id() {
        return feedback_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setFeedback_info(String feedback_info) {
        this.feedback_info = feedback_info;
    }

    public String getFeedback_info() {
        return feedback_info;
    }
}
