package com.galvovo.mcc.util;

import com.galvovo.mcc.repository.http.entity.app.PublicNoticeBean;

import java.util.List;

public class Constant {
    /**
     * The public notices last loaded by the account tab; null until then.
     */
    public static List<PublicNoticeBean> notices;
}
