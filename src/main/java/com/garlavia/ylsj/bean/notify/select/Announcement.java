/*
 * Holds one announcement's fields as plain mutable state: text values such as the title, dates,
 * area and city names, a label, a username, and head photo and poster paths, plus two int price
 * bounds. Each setter stores its argument unchanged and each getter returns the stored value, with
 * no validation, parsing or derived values, so callers read back exactly what was set. The dates
 * stay as String, so any format check or date comparison happens outside this class.
 */
package com.garlavia.ylsj.bean.notify.select;

/**
 * 作用： 公告信息
 */
public class Announcement {
    /**
     * The id is held as a String and is null until set, like every String field here; the class
     * defines no equals or hashCode, so comparing two announcements by id is left to the caller.
     */
    private String announcement_id;
    private String announcement_title;
    private String create_date;
    private String areaname;
    private String cityname;
    private String end_date;
    private String head_photo;
    private String label_name;
    /**
     * The price bounds are ints, unlike the String prices in the order classes; unset they read 0,
     * and because each is set on its own, nothing here keeps min_price at or below max_price.
     */
    private int max_price;
    private int min_price;
    private String poster_path;
    private String start_date;
    private String username;

    public void setMax_price(int max_price) {
        this.max_price = max_price;
    }

    public int getMax_price() {
        return max_price;
    }

    public void setMin_price(int min_price) {
        this.min_price = min_price;
    }

    public int getMin_price() {
        return min_price;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAnnouncement_title(String announcement_title) {
        this.announcement_title = announcement_title;
    }

    public String getAnnouncement_title() {
        return announcement_title;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCityname() {
        return cityname;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setPoster_path(String poster_path) {
        this.poster_path = poster_path;
    }

    public String getPoster_path() {
        return poster_path;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getAnnouncement_id() {
        return announcement_id;
    }

    public void setAnnouncement_id(String announcement_id) {
        this.announcement_id = announcement_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }
}
