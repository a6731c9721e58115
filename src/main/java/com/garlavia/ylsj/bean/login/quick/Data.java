/*
 * Login payload pairing the session token with the User record returned beside it.
 */
package com.garlavia.ylsj.bean.login.quick;

public class Data {

    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
