/*
 * One artist of a label list: id, name, head photo, label, heat and vip type, plus fans_id and the
 * video cover, file path and authorized video strings.
 */
package com.garlavia.ylsj.bean.showbiz.label;

public class Artists {

    private String user_id;
    private String username;
    private String head_photo;
    private String label_name;
    private int heat;
    private int vip_type;
    /**
     * fans_id is a String here, unlike the int fans_id in Recommends, and setFans_id lets a caller
     * replace it on an existing entry.
     */
    private String fans_id;
    private String videoconver;
    private String file_path;
    private String authorized_video;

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

    public String getFans_id() {
        return fans_id;
    }

    public void setFans_id(String fans_id) {
        this.fans_id = fans_id;
    }

    public String getVideoconver() {
        return videoconver;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getAuthorized_video() {
        return authorized_video;
    }
}
