/*
 * Holds one message record from a booking's detail view: the sender's user id, a creation date, a
 * head photo path, advance payment and price text, and an int id. Instances are gathered in the
 * communicates list of the reservation detail Data class in this package.
 */
package com.garlavia.ylsj.bean.order.artist.reservation.detail;

/**
 * 作用： 【订单】-->【预约】-->【预约详情】-->【留言数据】的Communicates实体类
 */
public class Communicates {
    private String user_id;
    private String create_date;
    private String head_photo;
    /**
     * pay_advance and price are both Strings, so any arithmetic on them needs parsing by the
     * caller.
     */
    private String pay_advance;
    private String price;
    private int communicate_id;


    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setCommunicate_id(int communicate_id) {
        this.communicate_id = communicate_id;
    }

    public int getCommunicate_id() {
        return communicate_id;
    }

    public void setPay_advance(String pay_advance) {
        this.pay_advance = pay_advance;
    }

    public String getPay_advance() {
        return pay_advance;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getHead_photo() {
        return head_photo;
    }
}
