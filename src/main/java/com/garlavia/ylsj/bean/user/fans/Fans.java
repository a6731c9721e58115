/*
 * Plain holder for four string fields about a user, each with a matching getter and setter that
 * store and return the value unchanged, with no validation or trimming. Each field stays null
 * until set.
 */
package com.garlavia.ylsj.bean.user.fans;

public class Fans {
    private String user_id;
    private String head_photo;
    private String label_name;
    private String username;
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

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }
    public String getLabel_name() {
        return label_name;
    }

    public void setUsername(String username) {
        this.username = username;
    }
    public String getUsername() {
        return username;
    }

}
