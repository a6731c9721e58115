/*
 * Message that carries one artist detail Data object, set by the constructor and replaceable
 * through the setter.
 */
package com.garlavia.ylsj.event.bean;

import com.garlavia.ylsj.bean.artist.detail.Data;

public class GetArtistInfoMessage {

    private Data artistDetail;

    public GetArtistInfoMessage(Data artistDetail) {
        this.artistDetail = artistDetail;
    }

    public Data getArtistDetail() {
        return artistDetail;
    }

    public void setArtistDetail(Data artistDetail) {
        this.artistDetail = artistDetail;
    }
}
