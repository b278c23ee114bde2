/*
 * One contact to save, as a name and a mobile number; a value left unset stays null and is not
 * posted.
 */
package com.galvovo.mcc.repository.http.param.card;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class SaveContactsRequestBean extends BaseRequestBean {
    private String name;
    private String mobile;

    public void setName(String name) { this.name = name; }
    public void setMobile(String mobile) { this.mobile = mobile; }
}
