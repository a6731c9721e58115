/*
 * One home advertisement: the user_id it belongs to and its advertise_path, both strings.
 */
package com.garlavia.ylsj.bean.showbiz.home;

public class Advertises {

    private String user_id;
    private String advertise_path;

    public String getUser_id() {
        return user_id;
    }

    public String getAdvertise_path() {
        return advertise_path;
    }
}
