/*
 * Describes one selectable fee label with an id, a name, a fee id, price bounds and a selected
 * flag, all exposed through plain getters and setters.
 */
package com.garlavia.ylsj.bean.artist.reservation.data;

public class Label {

    private String label_name;
    private int label_id;
    /**
     * Starts false. Under JavaBeans naming, isSelect() and setSelect() expose this as the property
     * "select".
     */
    private boolean isSelect;

    /**
     * Held as a long, wider than the int label_id, so ids above 2147483647 fit. The zfsp Labels
     * class stores the same name as an int.
     */
    private long appearancefee_id;

    /**
     * Both prices are strings, so min_price ≤ max_price is neither parsed nor enforced here.
     */
    private String max_price;
    private String min_price;

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getLabel_name() {
        return this.label_name;
    }

    public void setLabel_id(int label_id) {
        this.label_id = label_id;
    }

    public int getLabel_id() {
        return this.label_id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }


    public long getAppearancefee_id() {
        return appearancefee_id;
    }

    public void setAppearancefee_id(long appearancefee_id) {
        this.appearancefee_id = appearancefee_id;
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
}
