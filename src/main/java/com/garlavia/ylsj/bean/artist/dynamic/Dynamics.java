/*
 * Holds a record of file, text, count and user fields as private fields, each with a public getter
 * and setter that store and return the value unchanged. Nothing is validated or derived. A field
 * that is never set reads as null for the strings and 0 for the ints, so an unset count looks the
 * same as a real zero.
 */
package com.garlavia.ylsj.bean.artist.dynamic;

public class Dynamics {

    private String file_path;

    /**
     * comments and thumbs are plain int counts, and their setters accept negative values because
     * no range is checked.
     */
    private int    comments;

    private int    dynamic_id;

    /**
     * The date is kept as text exactly as set, with no parsing or format check here.
     */
    private String create_date;

    /**
     * Unlike dynamic_id, this id is a String, so it can hold non-numeric text or null. The
     * Dynamics class in bean.dynamic types the same name as int.
     */
    private String thumbs_id;

    private String content;

    private String videoconver;

    private String user_id;

    /**
     * Stored as a raw int, and no set of allowed values is defined or checked in this class.
     */
    private int    vip_type;

    private String file_type;

    private String head_photo;

    private String username;

    private int thumbs;

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_path() {
        return this.file_path;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getComments() {
        return this.comments;
    }

    public void setDynamic_id(int dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public int getDynamic_id() {
        return this.dynamic_id;
    }

    public void setThumbs_id(String thumbs_id) {
        this.thumbs_id = thumbs_id;
    }

    public String getThumbs_id() {
        return this.thumbs_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setVideoconver(String videoconver) {
        this.videoconver = videoconver;
    }

    public String getVideoconver() {
        return this.videoconver;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    public int getVip_type() {
        return this.vip_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getFile_type() {
        return this.file_type;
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

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setThumbs(int thumbs) {
        this.thumbs = thumbs;
    }

    public int getThumbs() {
        return this.thumbs;
    }
}
