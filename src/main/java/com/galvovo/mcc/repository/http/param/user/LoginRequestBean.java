/*
 * Login form of username and password; a null value is left out of the post, so both must be set.
 */
package com.galvovo.mcc.repository.http.param.user;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class LoginRequestBean extends BaseRequestBean {
    private String username;
    private String password;

    public void setUsername(String username) { this.username = username; }
    public void setPassword(String password) { this.password = password; }
}
