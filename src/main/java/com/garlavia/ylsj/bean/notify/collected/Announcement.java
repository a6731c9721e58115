/*
 * One collected announcement row as received: title, dates and place as text, poster and author
 * details, a label, an int price range and an int status. Every field has a getter only, so a row
 * changes only by being replaced with a newly parsed one. Prices are ints here, unlike the text
 * prices in AppearanceFee.
 */
package com.garlavia.ylsj.bean.notify.collected;

public class Announcement {

    private String announcement_id;
    private String announcement_title;
    private String create_date;
    private String areaname;
    private String cityname;
    private String start_date;
    private String end_date;
    private String head_photo;
    private String label_name;
    /**
     * Nothing checks that min_price is not above max_price; an absent value stays 0.
     */
    private int max_price;
    private int min_price;
    private String poster_path;
    private String username;
    /**
     * Has no setter, unlike the status in the detail Data, so it cannot be changed in place.
     */
    private int status;

    public String getAnnouncement_id() {
        return announcement_id;
    }

    public String getAnnouncement_title() {
        return announcement_title;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getAreaname() {
        return areaname;
    }

    public String getCityname() {
        return cityname;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public String getLabel_name() {
        return label_name;
    }

    public int getMax_price() {
        return max_price;
    }

    public int getMin_price() {
        return min_price;
    }

    public String getPoster_path() {
        return poster_path;
    }

    public String getUsername() {
        return username;
    }

    public int getStatus() {
        return status;
    }
}
