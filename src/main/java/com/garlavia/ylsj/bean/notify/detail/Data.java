/*
 * Holds the full detail of one announcement: title, dates, an int price range, city, area and
 * address, details text, label, author, a count and two contact strings. Most fields are
 * read-only; collection_id and status also have setters, so a caller can change them on the held
 * object without parsing a new reply.
 */
package com.garlavia.ylsj.bean.notify.detail;

public class Data {

    private String announcement_title;
    private String create_date;
    /**
     * Stored as ints, so a value absent from the reply stays 0.
     */
    private int min_price;
    private int max_price;
    private String start_date;
    private String end_date;
    private String cityname;
    private String areaname;
    private String address;
    private String details;
    private String label_name;
    private String username;
    /**
     * int count with no setter.
     */
    private int counts;
    private String link_phone;
    private String weixin;
    /**
     * Text id with a setter; setting it changes only this object.
     */
    private String collection_id;
    /**
     * int status that can be overwritten; the meaning of its values is not defined here.
     */
    private int status;

    public String getAnnouncement_title() {
        return announcement_title;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getMin_price() {
        return min_price;
    }

    public int getMax_price() {
        return max_price;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getCityname() {
        return cityname;
    }

    public String getAreaname() {
        return areaname;
    }

    public String getAddress() {
        return address;
    }

    public String getDetails() {
        return details;
    }

    public String getLabel_name() {
        return label_name;
    }

    public String getUsername() {
        return username;
    }

    public int getCounts() {
        return counts;
    }

    public String getLink_phone() {
        return link_phone;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
