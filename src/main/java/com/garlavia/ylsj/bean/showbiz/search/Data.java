/*
 * One page of search results: the current page number, the total page count and the Artists
 * entries on it.
 */
package com.garlavia.ylsj.bean.showbiz.search;

import java.util.List;

public class Data {

    private int currentPage;
    private int totalPage;
    private List<Artists> artists;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Artists> getArtists() {
        return artists;
    }
}
