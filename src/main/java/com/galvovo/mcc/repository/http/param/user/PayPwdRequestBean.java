/*
 * Posts a password and a code; either one left null is omitted from the form.
 */
package com.galvovo.mcc.repository.http.param.user;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class PayPwdRequestBean extends BaseRequestBean {
    private String password;
    private String code;

    public void setPassword(String password) { this.password = password; }
    public void setCode(String code) { this.code = code; }
}
