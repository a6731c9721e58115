/*
 * Response for one area level: areaid, areaname, nextArea and fid describe the level, and arealist
 * holds its regions as Arealist entries, each field with plain accessors.
 */
package com.garlavia.ylsj.bean.area;

import java.util.List;

/**
 * Suppresses every warning for the whole class.
 */
@SuppressWarnings("ALL")
public class Data {

	/**
	 * areaid : 世界
	 * areaname : 世界
	 * nextArea : 国家
	 * fid : 0
	 * arealist : [{"region_name":"北京","id":110000},{"region_name":"天津","id":120000},{"region_name":"河北","id":130000},{"region_name":"山西","id":140000},{"region_name":"内蒙古","id":150000},{"region_name":"辽宁","id":210000},{"region_name":"吉林","id":220000},{"region_name":"黑龙江","id":230000},{"region_name":"上海","id":310000},{"region_name":"江苏","id":320000},{"region_name":"浙江","id":330000},{"region_name":"安徽","id":340000},{"region_name":"福建","id":350000},{"region_name":"江西","id":360000},{"region_name":"山东","id":370000},{"region_name":"河南","id":410000},{"region_name":"湖北","id":420000},{"region_name":"湖南","id":430000},{"region_name":"广东","id":440000},{"region_name":"广西","id":450000},{"region_name":"海南","id":460000},{"region_name":"重庆","id":500000},{"region_name":"四川","id":510000},{"region_name":"贵州","id":520000},{"region_name":"云南","id":530000},{"region_name":"西藏","id":540000},{"region_name":"陕西","id":610000},{"region_name":"甘肃","id":620000},{"region_name":"青海","id":630000},{"region_name":"宁夏","id":640000},{"region_name":"新疆","id":650000},{"region_name":"台湾","id":710000},{"region_name":"香港","id":810000},{"region_name":"澳门","id":820000}]
	 */

	private String areaid;
	private String areaname;
	private String nextArea;
	/**
	 * fid is an int; unset, it reads as 0.
	 */
	private int fid;
	/**
	 * Null until set; getArealist returns this same list, so changes made through it alter this
	 * object.
	 */
	private List<Arealist> arealist;

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getFid() {
		return fid;
	}

	public void setArealist(List<Arealist> arealist) {
		this.arealist = arealist;
	}

	public List<Arealist> getArealist() {
		return arealist;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setNextArea(String nextArea) {
		this.nextArea = nextArea;
	}

	public String getNextArea() {
		return nextArea;
	}
}
