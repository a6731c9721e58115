/*
 * Carries a single success flag, set and read through its setter and getter.
 */
package com.garlavia.ylsj.event.bean;

/**
 * 微信支付结果的消息
 * */
public class PayMessage {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
