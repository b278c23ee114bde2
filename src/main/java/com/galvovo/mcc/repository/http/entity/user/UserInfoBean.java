/*
 * Login answer fields, read through getters only; must_auth reads false and special reads 0 when
 * never filled.
 */
package com.galvovo.mcc.repository.http.entity.user;

/**
 * The "item" of the login answer.
 */
public class UserInfoBean {
    private String username;
    private String realname;
    private boolean must_auth;
    private int special;

    public String getUsername() { return username; }
    public String getRealname() { return realname; }
    public boolean isMust_auth() { return must_auth; }
    public int getSpecial() { return special; }
}
