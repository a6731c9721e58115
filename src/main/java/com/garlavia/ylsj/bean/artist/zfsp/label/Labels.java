/*
 * Holds a label with an id, a name, a fee id, a single price, a min/max price range and a
 * selection flag. Each getter returns exactly what its setter stored.
 */
package com.garlavia.ylsj.bean.artist.zfsp.label;

public class Labels {

    private int label_id;
    /**
     * Starts false. setSelect and isSelect form the JavaBeans property "select".
     */
    private boolean isSelect;

    private String label_name;
    /**
     * Stored as an int, while the Label class in reservation.data uses a long for this field, so
     * moving a value from Label into here needs a narrowing cast.
     */
    private int appearancefee_id;
    /**
     * price, min_price and max_price are independent strings. Nothing keeps price within the range
     * or parses any of them.
     */
    private String price;
    private String min_price;
    private String max_price;

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public int getAppearancefee_id() {
        return appearancefee_id;
    }

    public void setAppearancefee_id(int appearancefee_id) {
        this.appearancefee_id = appearancefee_id;
    }

    public int getLabel_id() {
        return label_id;
    }

    public void setLabel_id(int label_id) {
        this.label_id = label_id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

}
