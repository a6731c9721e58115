/*
 * Holds one label's id and name. It has the same shape as VideoFee, and the two are kept as
 * separate lists in appearanceFee.Data.
 */
package com.garlavia.ylsj.bean.enter.appearanceFee;

public class ActorFees {

    private String label_name;

    private int label_id;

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

}
