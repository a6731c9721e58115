/*
 * Holds one recorded-video order's detail: a set of String timestamps (create, pay, receipt,
 * confirm, upload, refuse and end), text fields such as blessings, refuse reason, name, label and
 * price, the video_path and videoconver strings, an int record id and status, and a list of
 * FeedBack entries. All state is plain fields behind getters and setters that store values
 * unchanged. The date fields are independent; nothing here orders them or requires one to be set
 * before another, so any ordering of the order's stages is kept by the code that fills the object.
 */
package com.garlavia.ylsj.bean.order.artist.video.detail;

import java.util.List;

/**
 * 作用：艺人在订单--视频页面的Data实体类
 */
public class Data {
    private String end_date;
    private String pay_date;
    private String blessings;
    private String video_path;
    private String refuse_reason;
    /**
     * recordvideo_id uses the same field name and int type that each FeedBack in feedBack carries;
     * nothing here checks that the values match.
     */
    private int recordvideo_id;
    private String videoconver;
    private String price;
    private String refuse_date;
    private String confirm_date;
    private String name;
    private String receipt_date;
    private String create_date;
    private String label_name;
    /**
     * Status is an unnamed int code with default 0, and the class does not relate it to which date
     * fields are filled.
     */
    private int status;
    private String upload_date;

    /**
     * The list field is named feedBack with a capital B, so its accessors are getFeedBack and
     * setFeedBack; the reference is kept and returned as-is and is null until set.
     */
    private List<FeedBack> feedBack;



    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getPay_date() {
        return pay_date;
    }

    public void setPay_date(String pay_date) {
        this.pay_date = pay_date;
    }

    public String getBlessings() {
        return blessings;
    }

    public void setBlessings(String blessings) {
        this.blessings = blessings;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getRefuse_reason() {
        return refuse_reason;
    }

    public void setRefuse_reason(String refuse_reason) {
        this.refuse_reason = refuse_reason;
    }

    public int getRecordvideo_id() {
        return recordvideo_id;
    }

    public void setRecordvideo_id(int recordvideo_id) {
        this.recordvideo_id = recordvideo_id;
    }

    public String getVideoconver() {
        return videoconver;
    }

    public void setVideoconver(String videoconver) {
        this.videoconver = videoconver;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRefuse_date() {
        return refuse_date;
    }

    public void setRefuse_date(String refuse_date) {
        this.refuse_date = refuse_date;
    }

    public String getConfirm_date() {
        return confirm_date;
    }

    public void setConfirm_date(String confirm_date) {
        this.confirm_date = confirm_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReceipt_date() {
        return receipt_date;
    }

    public void setReceipt_date(String receipt_date) {
        this.receipt_date = receipt_date;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpload_date() {
        return upload_date;
    }

    public void setUpload_date(String upload_date) {
        this.upload_date = upload_date;
    }

    public List<FeedBack> getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(List<FeedBack> feedBack) {
        this.feedBack = feedBack;
    }
}
