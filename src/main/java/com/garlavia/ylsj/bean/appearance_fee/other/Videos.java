/*
 * Same shape as Fees beside it: a video label's name and int label_id, stored and returned with no
 * checks.
 */
package com.garlavia.ylsj.bean.appearance_fee.other;

/**
 * Describe: 视频类型
 */
public class Videos {

	/**
	 * label_name : 豆趣视频
	 * label_id : 5
	 */

	private String label_name;
	private int label_id;

	public void setLabel_name(String label_name) {
		this.label_name = label_name;
	}

	public String getLabel_name() {
		return label_name;
	}

	public void setLabel_id(int label_id) {
		this.label_id = label_id;
	}

	public int getLabel_id() {
		return label_id;
	}
}
