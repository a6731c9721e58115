package com.garlavia.ylsj.bean.login.sms;

public class SendSmsResult {

    private int number;
    private String msg;

    public int getNumber() {
        return number;
    }

    public String getMsg() {
        return msg;
    }
}
