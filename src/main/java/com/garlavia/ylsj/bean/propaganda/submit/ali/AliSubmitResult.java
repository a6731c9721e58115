/*
 * Read-only response of an Ali payment submit: status code, message and a payload with one sign
 * string.
 */
package com.garlavia.ylsj.bean.propaganda.submit.ali;

public class AliSubmitResult {

    private int status;
    private String msg;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }
}
