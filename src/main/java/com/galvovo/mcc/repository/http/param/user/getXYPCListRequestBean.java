package com.galvovo.mcc.repository.http.param.user;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class getXYPCListRequestBean extends BaseRequestBean {
    private int page;

    // Kotlin writes bean.page, which needs the getter too
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
}
