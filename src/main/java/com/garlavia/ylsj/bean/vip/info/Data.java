/*
 * Plain data holder with ten private fields: a name, an id, a price, several counts and four is_
 * flags, each with a plain getter and setter and no validation. Unset ints read 0, the price reads
 * 0.0 and the name reads null.
 */
package com.garlavia.ylsj.bean.vip.info;

public class Data {
    /**
     * The four is_ fields are ints rather than booleans, so any integer is stored as given and
     * callers decide what counts as set.
     */
    private int is_baidu;
    private int is_recommended;
    private int is_requirement;
    /**
     * Held as a double, so fractional amounts carry binary rounding; nothing here rounds or
     * formats the value.
     */
    private double price;
    private int today_num;
    private String vip_name;
    private int headline_num;
    private int is_dynamic;
    private int advertise_num;
    private int vip_id;

    public void setIs_baidu(int is_baidu) {
        this.is_baidu = is_baidu;
    }

    public int getIs_baidu() {
        return is_baidu;
    }

    public void setIs_recommended(int is_recommended) {
        this.is_recommended = is_recommended;
    }

    public int getIs_recommended() {
        return is_recommended;
    }

    public void setIs_requirement(int is_requirement) {
        this.is_requirement = is_requirement;
    }

    public int getIs_requirement() {
        return is_requirement;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setToday_num(int today_num) {
        this.today_num = today_num;
    }

    public int getToday_num() {
        return today_num;
    }

    public void setVip_name(String vip_name) {
        this.vip_name = vip_name;
    }

    public String getVip_name() {
        return vip_name;
    }

    public void setHeadline_num(int headline_num) {
        this.headline_num = headline_num;
    }

    public int getHeadline_num() {
        return headline_num;
    }

    public void setIs_dynamic(int is_dynamic) {
        this.is_dynamic = is_dynamic;
    }

    public int getIs_dynamic() {
        return is_dynamic;
    }

    public void setAdvertise_num(int advertise_num) {
        this.advertise_num = advertise_num;
    }

    public int getAdvertise_num() {
        return advertise_num;
    }

    public void setVip_id(int vip_id) {
        this.vip_id = vip_id;
    }

    public int getVip_id() {
        return vip_id;
    }

}
