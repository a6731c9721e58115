/*
 * One page of artists from the review reply, with the current page number and the total page count
 * to compare when paging.
 */
package com.garlavia.ylsj.bean.agent.artist.review;

import java.util.List;

public class Data {

    private int currentPage;
    private int totalPage;
    private List<Artist> artists;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Artist> getArtists() {
        return artists;
    }
}
