/*
 * Holds only a Data payload; unlike the other results it has no status or message.
 */
package com.garlavia.ylsj.bean.user.fans;

public class MyFansResult {

    private Data data;

    public Data getData() {
        return data;
    }
}
