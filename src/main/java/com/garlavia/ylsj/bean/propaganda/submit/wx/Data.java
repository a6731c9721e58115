/*
 * Payload of the WX submit response: one Sign object holding several fields.
 */
package com.garlavia.ylsj.bean.propaganda.submit.wx;

public class Data {

    private Sign sign;

    public Sign getSign() {
        return sign;
    }
}
