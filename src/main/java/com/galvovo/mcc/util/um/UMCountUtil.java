/*
 * Sends click events to the MobclickAgent analytics SDK with the application context. Callers
 * reach it through one shared instance, created on the first call to instance().
 */
package com.galvovo.mcc.util.um;

import com.galvovo.mcc.component.MyApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Records click events (ids from UMCountConfig) with the analytics service.
 */
public class UMCountUtil {
    private static UMCountUtil instance;

    public static UMCountUtil instance() {
        if (instance == null) {
            instance = new UMCountUtil();
        }
        return instance;
    }

    public void onClick(String eventId, String label) {
        MobclickAgent.onEvent(MyApplication.getContext(), eventId, label);
    }
}
