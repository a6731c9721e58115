/*
 * Holds one tag with its id and name, plus an isCheck flag that starts false and changes only
 * through setCheck. Under JavaBeans naming the property is "check".
 */
package com.garlavia.ylsj.bean.artist.tag;

public class Data {

    private int label_id;
    private String label_name;
    private boolean isCheck;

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

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
