/*
 * One region entry: a display name and a long id, each with a plain setter and getter.
 */
package com.garlavia.ylsj.bean.area;

public class Arealist {

	/**
	 * region_name : 北京
	 * id : 110000
	 */

	private String region_name;
	private long id;

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
