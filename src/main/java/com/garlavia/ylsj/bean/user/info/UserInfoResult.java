/*
 * Response whose payload is the User type from the quick login package, with a status code and a
 * message alongside it.
 */
package com.garlavia.ylsj.bean.user.info;

import com.garlavia.ylsj.bean.login.quick.User;

public class UserInfoResult {

    private int status;
    private String msg;
    private User data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public User getData() {
        return data;
    }
}
