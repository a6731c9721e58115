/*
 * Holds one banner's advertise_path string; the class has no setter.
 */
package com.garlavia.ylsj.bean.propaganda.ad;

public class Banners {

    private String advertise_path;

    public String getAdvertise_path() {
        return advertise_path;
    }
}
