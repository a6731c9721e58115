/*
 * One dynamics post: the poster's id, name, head photo, vip type, label and heat, the post's
 * content, file path and video cover, comment and thumb counts, and its creation date.
 */
package com.garlavia.ylsj.bean.showbiz.dynamic;

public class Dynamics {

    private String user_id;
    private String username;
    private String head_photo;
    private int vip_type;
    /**
     * Spelled lable_name here, unlike label_name in Recommends and Artists, so the two field names
     * must not be swapped.
     */
    private String lable_name;
    private int heat;
    private String content;
    private String file_path;
    private String videoconver;
    /**
     * comments and thumbs are int counts, not lists of entries.
     */
    private int comments;
    private int thumbs;
    private String create_date;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public int getVip_type() {
        return vip_type;
    }

    public String getLable_name() {
        return lable_name;
    }

    public int getHeat() {
        return heat;
    }

    public String getContent() {
        return content;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getVideoconver() {
        return videoconver;
    }

    public int getComments() {
        return comments;
    }

    public int getThumbs() {
        return thumbs;
    }

    public String getCreate_date() {
        return create_date;
    }
}
