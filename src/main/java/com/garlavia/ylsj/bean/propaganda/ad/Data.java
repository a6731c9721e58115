/*
 * Advertisement payload that pairs a list of Advertises with a list of Banners, both from this
 * package.
 */
package com.garlavia.ylsj.bean.propaganda.ad;

import java.util.List;

public class Data {

    private List<Advertises> advertises;
    private List<Banners> banners;

    public List<Advertises> getAdvertises() {
        return advertises;
    }

    public List<Banners> getBanners() {
        return banners;
    }
}
