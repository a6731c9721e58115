/*
 * Pairs a region name with a long id. The id reads 0 and the name null until their setters are
 * called.
 */
package com.garlavia.ylsj.bean.city;

public class Citys {

    private String region_name;

    private long id;

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getRegion_name() {
        return this.region_name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

}
