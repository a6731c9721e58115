package com.garlavia.ylsj.bean.city;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * One row of the city picker: a section header (isHeader true, header holds the index letter) or a
 * city under that header.
 */
public class City extends SectionEntity<City> {

    private long id;
    private String region_name;

    public City(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }
}
