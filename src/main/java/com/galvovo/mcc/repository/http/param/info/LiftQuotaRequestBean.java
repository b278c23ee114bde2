/*
 * Posts one int type; being a primitive it is never null, so an unset type is sent as 0.
 */
package com.galvovo.mcc.repository.http.param.info;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class LiftQuotaRequestBean extends BaseRequestBean {
    private int type;

    public void setType(int type) { this.type = type; }
}
