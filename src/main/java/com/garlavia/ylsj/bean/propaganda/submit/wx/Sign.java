/*
 * Signed payment request values: partnerid, prepayid, noncestr and sign as strings, and timestamp
 * as a long.
 */
package com.garlavia.ylsj.bean.propaganda.submit.wx;

public class Sign {

    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * A long rather than an int, so values beyond the int range still fit.
     */
    private long timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
