/*
 * Carries the detail of one online booking: the summary fields also found in Onlines, plus accept,
 * start and evaluate dates, an advance payment, an evaluate code and a list of Communicates
 * message records. Like the other classes here it only stores and returns what is set, and no
 * field is derived from another.
 */
package com.garlavia.ylsj.bean.order.artist.reservation.detail;

import java.util.List;

/**
 * 作用： 【订单】-->【预约】-->【预约详情】的Data实体类
 */
public class Data {
    private String date;
    private int onlinebooking_id;
    private String areaname;
    private String cityname;
    /**
     * The list reference is stored and returned directly without copying, so changes made through
     * the setter's argument or the getter's result show up in this object; it is null until set,
     * so callers should check before iterating.
     */
    private List<Communicates> communicates;
    private String evaluate_date;
    private String accept_date;
    private String price;
    private String name;
    private String theme;
    private String pay_advance;
    /**
     * evaluate is an int alongside the String evaluate_date; it defaults to 0, and the class ties
     * neither value to the other.
     */
    private int evaluate;
    private String start_date;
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

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCommunicates(List<Communicates> communicates) {
        this.communicates = communicates;
    }

    public List<Communicates> getCommunicates() {
        return communicates;
    }

    public void setEvaluate_date(String evaluate_date) {
        this.evaluate_date = evaluate_date;
    }

    public String getEvaluate_date() {
        return evaluate_date;
    }

    public void setAccept_date(String accept_date) {
        this.accept_date = accept_date;
    }

    public String getAccept_date() {
        return accept_date;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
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

    public void setPay_advance(String pay_advance) {
        this.pay_advance = pay_advance;
    }

    public String getPay_advance() {
        return pay_advance;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
