/*
 * Wraps the notice list; getNotices returns null if it was never filled.
 */
package com.galvovo.mcc.repository.http.entity.app;

import java.util.List;

public class PublicNoticeResponseBean {
    private List<PublicNoticeBean> notices;

    public List<PublicNoticeBean> getNotices() { return notices; }
}
