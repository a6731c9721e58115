/*
 * Keeps three strings for one recommended entry: a head photo, an id and a name, each stored and
 * returned unchanged. Because the id is held as a String, leading zeros or non-digit ids are kept
 * exactly as given.
 */
package com.garlavia.ylsj.bean.idol.recommend;

public class Artist {
    private String head_photo;            //艺人头像
    private String user_id;                //艺人id
    private String username;            //艺人名字

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getHead_photo() {
        return this.head_photo;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }
}
