/*
 * Payload of the Ali submit response: a single sign string.
 */
package com.garlavia.ylsj.bean.propaganda.submit.ali;

public class Data {

    private String sign;

    public String getSign() {
        return sign;
    }
}
