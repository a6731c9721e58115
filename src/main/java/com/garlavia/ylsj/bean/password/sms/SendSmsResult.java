/*
 * Response with only a status code and a message, and no payload.
 */
package com.garlavia.ylsj.bean.password.sms;

public class SendSmsResult {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
