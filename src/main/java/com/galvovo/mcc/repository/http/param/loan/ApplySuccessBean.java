/*
 * Posts the order id of an applied loan; it is left out while null.
 */
package com.galvovo.mcc.repository.http.param.loan;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class ApplySuccessBean extends BaseRequestBean {
    private String order_id;

    public void setOrder_id(String order_id) { this.order_id = order_id; }
}
