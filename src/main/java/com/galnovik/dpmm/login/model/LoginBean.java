package com.galnovik.dpmm.login.model;

import com.galnovik.mvparm.http.ResponseBean;

/**
 * Reply of the PHP login: the user's id.
 */
public class LoginBean extends ResponseBean {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }
}
