/*
 * Describes one appearance-fee option tied to a label, with the amount held either as a min/max
 * pair or as one price, all kept as text. The id is stored as an int but handed out as a String.
 * checked is client-side selection state that the server fields do not touch.
 */
package com.garlavia.ylsj.bean.appearance_fee.select;

public class AppearanceFee {

    private int appearancefee_id;
    private int label_id;
    private String label_name;
    /**
     * Both bounds are kept as text as received and are not compared or parsed here.
     */
    private String min_price;
    private String max_price;
    private String price;
    // 1: 价格区间（min_price~max_price），2: 固定金额（price）
    private int type;
    /**
     * A plain boolean, false until setChecked is called, so a freshly parsed option starts
     * unselected.
     */
    private boolean checked;

    /**
     * The id is kept as the number the server sends, and handed out as text because the callers
     * post it as a form value.
     */
    public String getAppearancefee_id() {
        return String.valueOf(appearancefee_id);
    }

    /**
     * The setter takes an int while the getter returns text, so a value set as 7 reads back as
     * "7".
     */
    public void setAppearancefee_id(int appearancefee_id) {
        this.appearancefee_id = appearancefee_id;
    }

    public int getLabel_id() {
        return label_id;
    }

    public void setLabel_id(int label_id) {
        this.label_id = label_id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
