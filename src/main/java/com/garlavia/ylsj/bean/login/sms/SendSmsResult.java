/*
 * Reply to an SMS send request, exposing the status through getNumber and the message through
 * getMsg.
 */
package com.garlavia.ylsj.bean.login.sms;

public class SendSmsResult {

    private int status;
    private String msg;

    /**
     * 返回的状态码 status（100 成功）
     */
    public int getNumber() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
