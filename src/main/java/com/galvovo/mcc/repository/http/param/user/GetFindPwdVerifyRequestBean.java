/*
 * Posts phone and type, both strings, so either one left unset is null and missing from the form.
 */
package com.galvovo.mcc.repository.http.param.user;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class GetFindPwdVerifyRequestBean extends BaseRequestBean {
    private String phone;
    private String type;

    public void setPhone(String phone) { this.phone = phone; }
    public void setType(String type) { this.type = type; }
}
