/*
 * Holds the user side of an evaluation entry: a String user id, a head photo path, a username and
 * the int onlinebooking_id, whose field name matches the one in Onlines and the reservation detail
 * Data. Fields are stored and returned unchanged, and the booking id reads 0 until set.
 */
package com.garlavia.ylsj.bean.order.user.evaluate;

/**
 * 作用： 【订单】-->【评价】的Data实体类
 */
public class Data {

    private String user_id;
    private String head_photo;
    private String username;
    private int onlinebooking_id;

    public void setOnlinebooking_id(int onlinebooking_id) {
        this.onlinebooking_id = onlinebooking_id;
    }

    public int getOnlinebooking_id() {
        return onlinebooking_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
