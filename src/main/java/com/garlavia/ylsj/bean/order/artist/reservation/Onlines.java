/*
 * Describes one online booking entry with its date, area and city names, a name, price, theme,
 * label and a status code, each held as-is behind a getter and setter pair. The price is kept as a
 * String and the date as text, so neither is parsed or checked here.
 */
package com.garlavia.ylsj.bean.order.artist.reservation;

/**
 * 作用： 艺人在【订单】-->【预约】的Onlines实体类
 */
public class Onlines {

    private String date;
    /**
     * The int id defaults to 0 until its setter runs, so a 0 can mean either never set or a real
     * value of 0.
     */
    private int onlinebooking_id;
    private String areaname;
    private String name;
    private String price;
    private String cityname;
    private String theme;
    private String label_name;
    /**
     * Status is a bare int code; the class attaches no meaning to its values and accepts any int.
     */
    private int status;


    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setOnlinebooking_id(int onlinebooking_id) {
        this.onlinebooking_id = onlinebooking_id;
    }

    public int getOnlinebooking_id() {
        return onlinebooking_id;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCityname() {
        return cityname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTheme() {
        return theme;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }


}
