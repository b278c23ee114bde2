/*
 * Posts only a phone number, which is left out of the form while null.
 */
package com.galvovo.mcc.repository.http.param.user;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class RegisterPhoneRequestBean extends BaseRequestBean {
    private String phone;

    public void setPhone(String phone) { this.phone = phone; }
}
