/*
 * Holds a success flag and a code string as two independent fields; nothing in this class ties
 * setting one to setting the other.
 */
package com.garlavia.ylsj.event.bean;

/**
 * 微信登录结果的消息，成功时带有授权码 code
 * */
public class WXLoginMessage {

    private boolean success;

    private String code;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
