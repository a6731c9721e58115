/*
 * Holds four strings for one list row: head photo, user id, label name and username. Each setter
 * overwrites its field with the given value, null included, and each getter returns it as stored,
 * so a field that is never set reads as null.
 */
package com.garlavia.ylsj.bean.notify.match;

public class Artistlist {

    private String head_photo;
    private String user_id;
    private String label_name;
    private String username;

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

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getLabel_name() {
        return this.label_name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

}
