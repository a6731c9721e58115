/*
 * Holds a city name and a long city_id together with the int c. Each is exposed through a getter
 * and setter that store values unchanged and unchecked.
 */
package com.garlavia.ylsj.bean.city;

public class HotCitys {

    private int        c;
    private String     cityname;
    private long       city_id;

    public void setC(int c) {
        this.c = c;
    }

    public int getC() {
        return this.c;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCityname() {
        return this.cityname;
    }

    public void setCity_id(long city_id) {
        this.city_id = city_id;
    }

    public long getCity_id() {
        return this.city_id;
    }
}
