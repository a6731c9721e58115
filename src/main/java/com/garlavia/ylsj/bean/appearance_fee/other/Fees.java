/*
 * Pairs a fee label's display name with its int label_id, through plain setters and getters with
 * no other logic.
 */
package com.garlavia.ylsj.bean.appearance_fee.other;

public class Fees {

	/**
	 * label_name : 八天
	 * label_id : 2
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
