/*
 * One selectable propaganda entry: spread id, name, artist type, sort value and photo.
 */
package com.garlavia.ylsj.bean.propaganda.select;

public class Advertises {

    private int spread_id;
    private String name;
    private String artist_type;
    /**
     * sort is carried as received; nothing in this class orders entries by it.
     */
    private int sort;
    private String photo;

    public int getSpread_id() {
        return spread_id;
    }

    public String getName() {
        return name;
    }

    public String getArtist_type() {
        return artist_type;
    }

    public int getSort() {
        return sort;
    }

    public String getPhoto() {
        return photo;
    }
}
