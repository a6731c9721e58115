/*
 * Carries the city reply payload: the full Citys list and a separate HotCitys list.
 */
package com.garlavia.ylsj.bean.city;

import java.util.List;

public class Data {

    private List<Citys> citys;
    private List<HotCitys> hotCitys;

    public List<Citys> getCitys() {
        return citys;
    }

    public List<HotCitys> getHotCitys() {
        return hotCitys;
    }
}
