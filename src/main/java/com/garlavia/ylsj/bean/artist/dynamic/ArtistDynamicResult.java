/*
 * Holds only the Data payload of the artist dynamics reply; it keeps no status or message fields.
 */
package com.garlavia.ylsj.bean.artist.dynamic;

public class ArtistDynamicResult {

    private Data data;

    public Data getData() {
        return data;
    }
}
