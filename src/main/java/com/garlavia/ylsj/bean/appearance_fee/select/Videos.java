/*
 * Priced video option with the same fields and accessors as Fees in this package.
 */
package com.garlavia.ylsj.bean.appearance_fee.select;

public class Videos {

	/**
	 * label_name : 豆趣视频
	 * appearancefee_id : 2
	 * max_price : 10000.00
	 * min_price : 9000.00
	 * label_id : 5
	 * price : 9500
	 */

	private String label_name;
	private int appearancefee_id;
	/**
	 * Prices compared as text sort wrongly: "10000.00" sorts before "9000.00" because '1' precedes
	 * '9', so parse them before checking that price lies in the min to max range.
	 */
	private String max_price;
	private String min_price;
	/**
	 * label_id is an int; unset, it reads as 0.
	 */
	private int label_id;
	private String price;

	public void setMax_price(String max_price) {
		this.max_price = max_price;
	}

	public String getMax_price() {
		return max_price;
	}

	public void setMin_price(String min_price) {
		this.min_price = min_price;
	}

	public String getMin_price() {
		return min_price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setLabel_name(String label_name) {
		this.label_name = label_name;
	}

	public String getLabel_name() {
		return label_name;
	}

	public void setAppearancefee_id(int appearancefee_id) {
		this.appearancefee_id = appearancefee_id;
	}

	public int getAppearancefee_id() {
		return appearancefee_id;
	}

	public void setLabel_id(int label_id) {
		this.label_id = label_id;
	}

	public int getLabel_id() {
		return label_id;
	}
}
