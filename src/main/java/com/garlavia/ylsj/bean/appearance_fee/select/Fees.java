/*
 * One priced fee option: appearancefee_id, label_name, label_id, a min_price to max_price range
 * and a price, with plain accessors.
 */
package com.garlavia.ylsj.bean.appearance_fee.select;

public class Fees {

	/**
	 * label_name : 八天
	 * appearancefee_id : 1
	 * max_price : 8000.00
	 * min_price : 7000.00
	 * label_id : 2
	 * price : 7500
	 */

	private String label_name;
	private int appearancefee_id;
	/**
	 * All three prices are Strings; nothing here checks that they parse as numbers or that price
	 * lies between min_price and max_price, so compare them only after parsing.
	 */
	private String max_price;
	private String min_price;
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
