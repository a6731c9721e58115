/*
 * One page of matched artists, with the current page and total page count used when paging through
 * the list.
 */
package com.garlavia.ylsj.bean.notify.match;

import java.util.List;

public class Data {

    private int currentPage;
    private int totalPage;
    private List<Artistlist> artistlist;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Artistlist> getArtistlist() {
        return artistlist;
    }
}
