/*
 * Holds one advertisement's photo string, read through its only getter.
 */
package com.garlavia.ylsj.bean.propaganda.ad;

public class Advertises {

    private String photo;

    public String getPhoto() {
        return photo;
    }
}
