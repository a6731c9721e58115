/*
 * Home page payload: a list of Advertises and a list of Recommends from this package.
 */
package com.garlavia.ylsj.bean.showbiz.home;

import java.util.List;

public class Data {

    private List<Advertises> advertises;
    private List<Recommends> recommends;

    public List<Advertises> getAdvertises() {
        return advertises;
    }

    public List<Recommends> getRecommends() {
        return recommends;
    }
}
