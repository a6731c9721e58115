/*
 * One page of artists, with the current page and total page count for paging; the list field is
 * named artist.
 */
package com.garlavia.ylsj.bean.idol.recommend;

import java.util.List;

public class Data {

    private int currentPage;
    private int totalPage;
    private List<Artist> artist;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Artist> getArtist() {
        return artist;
    }
}
