/*
 * Groups a list of fee Label entries, an int flag and an Announcement. The setters store the given
 * references, so the list is shared with the caller, not copied, and flag reads 0 until set.
 */
package com.garlavia.ylsj.bean.artist.reservation.data;

import java.util.List;

/**
 * 艺人预约出场费页面
 */
public class Data {

    private List<Label> fees;
    private int flag;
    private Announcement announcement;

    public void setFees(List<Label> fees) {
        this.fees = fees;
    }

    public List<Label> getFees() {
        return this.fees;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setAnnouncement(Announcement announcement) {
        this.announcement = announcement;
    }

    public Announcement getAnnouncement() {
        return this.announcement;
    }

}
