/*
 * Posts a single code string, which is left out while null.
 */
package com.galvovo.mcc.repository.http.param.loan;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class OpenDepositBean extends BaseRequestBean {
    private String code;

    public void setCode(String code) { this.code = code; }
}
