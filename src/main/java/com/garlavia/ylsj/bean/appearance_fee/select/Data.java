/*
 * Appearance-fee query result: a record_days count plus the fees and videos lists, whose elements
 * are this package's Fees and Videos, each carrying prices.
 */
package com.garlavia.ylsj.bean.appearance_fee.select;

import java.util.List;

public class Data {

	/**
	 * fees : [{"label_name":"八天","appearancefee_id":1,"max_price":"8000.00","min_price":"7000.00","label_id":"2","price":"7500"},{"label_name":"一年","appearancefee_id":3,"max_price":"12000.00","min_price":"11000.00","label_id":"4","price":"11500"}]
	 * videos : [{"label_name":"豆趣视频","appearancefee_id":2,"max_price":"10000.00","min_price":"9000.00","label_id":"5","price":"9500"}]
	 * record_days : 2
	 */

	private int record_days;
	/**
	 * Lists stay null until set, and the getters return the stored list itself, so edits made
	 * through it change this object.
	 */
	private List<Fees> fees;
	private List<Videos> videos;

	public void setFees(List<Fees> fees) {
		this.fees = fees;
	}

	public List<Fees> getFees() {
		return fees;
	}

	public void setVideos(List<Videos> videos) {
		this.videos = videos;
	}

	public List<Videos> getVideos() {
		return videos;
	}

	public void setRecord_days(int record_days) {
		this.record_days = record_days;
	}

	public int getRecord_days() {
		return record_days;
	}
}
