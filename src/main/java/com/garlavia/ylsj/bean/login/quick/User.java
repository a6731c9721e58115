/*
 * Holds the profile returned with a login: ids, name, avatar, phone, birthday, location as ids
 * plus names, follower counts, purse, role flags, the idol link and membership fields. Two ids
 * coexist, user_id as text and id as an int, and neither is derived from the other. Location ids
 * are strings here while EnterData keeps them as longs, so moving one across needs a parse. fans,
 * follow, label_name, the audit text and the vip fields have no setters, while the rest can be
 * changed in place on the held copy.
 */
package com.garlavia.ylsj.bean.login.quick;

public class User {

    /**
     * Text id kept beside the int id below; the two are separate fields with different types.
     */
    private String user_id;
    private int id;
    private String username;
    private String head_photo;
    private String phone;
    private int gender;
    private String birthday;
    /**
     * Location ids are strings; EnterData uses long, so a value of "11" must be parsed to 11L to
     * move it across.
     */
    private String province_id;
    private String city_id;
    private String area_id;
    private String provincename;
    private String cityname;
    private String areaname;
    /**
     * Counts with getters only; no setter exists to change them on this object.
     */
    private int fans;
    private int follow;
    /**
     * Kept as text and replaceable through setPurse; no arithmetic is done on it here.
     */
    private String purse;
    private String label_name;
    /**
     * int flags with setters; the values they may take are not defined in this class.
     */
    private int is_actor;
    private int is_agent;
    /**
     * Read-only text with no setter.
     */
    private String artist_audit_failse;
    /**
     * idol_id and idol_name are set separately, and nothing here keeps them consistent with each
     * other.
     */
    private String idol_id;
    private String idol_name;
    /**
     * vip_type is an int and vip_enddate is a string; neither is checked against the other.
     */
    private int vip_type;
    private String vip_enddate;

    public String getUser_id() {
        return user_id;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public int getFans() {
        return fans;
    }

    public int getFollow() {
        return follow;
    }

    public String getPurse() {
        return purse;
    }

    public void setPurse(String purse) {
        this.purse = purse;
    }

    public String getLabel_name() {
        return label_name;
    }

    public int getIs_actor() {
        return is_actor;
    }

    public void setIs_actor(int is_actor) {
        this.is_actor = is_actor;
    }

    public int getIs_agent() {
        return is_agent;
    }

    public void setIs_agent(int is_agent) {
        this.is_agent = is_agent;
    }

    public String getArtist_audit_failse() {
        return artist_audit_failse;
    }

    public String getIdol_id() {
        return idol_id;
    }

    public void setIdol_id(String idol_id) {
        this.idol_id = idol_id;
    }

    public String getIdol_name() {
        return idol_name;
    }

    public void setIdol_name(String idol_name) {
        this.idol_name = idol_name;
    }

    public int getVip_type() {
        return vip_type;
    }

    public String getVip_enddate() {
        return vip_enddate;
    }
}
