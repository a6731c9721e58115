/*
 * One recommended artist on the home page: id, name, head photo, label, heat, vip type and a
 * fans_id int.
 */
package com.garlavia.ylsj.bean.showbiz.home;

public class Recommends {

    private String user_id;
    private String username;
    private String head_photo;
    private String label_name;
    private int heat;
    private int vip_type;
    private int fans_id;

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

    public int getVip_type() {
        return vip_type;
    }

    public int getFans_id() {
        return fans_id;
    }

    /**
     * fans_id is the only field with a setter; it is an int here but a String in the label and
     * search Artists.
     */
    public void setFans_id(int fans_id) {
        this.fans_id = fans_id;
    }
}
