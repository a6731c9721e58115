/*
 * One page of collected announcements, with the current page and total page count a caller
 * compares when paging.
 */
package com.garlavia.ylsj.bean.notify.collected;

import java.util.List;

public class Data {

    private int currentPage;
    private int totalPage;
    private List<Announcement> announcement;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Announcement> getAnnouncement() {
        return announcement;
    }
}
