/*
 * One artist found by a search: id, name, head photo, label, heat and a fans_id string.
 */
package com.garlavia.ylsj.bean.showbiz.search;

public class Artists {

    private String user_id;
    private String username;
    private String head_photo;
    private String label_name;
    private int heat;
    private String fans_id;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public String getLabel_name() {
        return label_name;
    }

    public int getHeat() {
        return heat;
    }

    public String getFans_id() {
        return fans_id;
    }

    /**
     * The only setter in this class; fans_id is a String, as in the label Artists.
     */
    public void setFans_id(String fans_id) {
        this.fans_id = fans_id;
    }
}
