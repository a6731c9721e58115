/*
 * Holds a list of labels together with record_days, which arrives as text rather than as a number.
 */
package com.garlavia.ylsj.bean.artist.zfsp.label;

import java.util.List;

public class Data {

    private String record_days;
    private List<Labels> labels;

    public String getRecord_days() {
        return record_days;
    }

    public List<Labels> getLabels() {
        return labels;
    }
}
