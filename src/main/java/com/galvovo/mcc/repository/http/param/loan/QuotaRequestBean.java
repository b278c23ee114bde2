/*
 * Posts a page number; as an int it is sent even when unset, as 0.
 */
package com.galvovo.mcc.repository.http.param.loan;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class QuotaRequestBean extends BaseRequestBean {
    private int page;

    public void setPage(int page) { this.page = page; }
}
