/*
 * Holds one category's label id and name, plus an isCheck flag that starts false, with plain
 * accessors.
 */
package com.garlavia.ylsj.bean.notify.category;

public class Data {

    /**
     * A class-wide constant of -1 shared by all instances. setLabel_id stores any int, including
     * -1, without checking.
     */
    public static final int allCategory = -1;
    private                   String label_name;
    private                   int    label_id;
    private                   boolean isCheck;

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
