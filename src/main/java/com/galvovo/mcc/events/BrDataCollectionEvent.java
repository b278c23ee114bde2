package com.galvovo.mcc.events;

import android.content.Context;

/**
 * Posted after login; nothing receives it.
 */
public class BrDataCollectionEvent {
    public BrDataCollectionEvent(Context context, int type) {
    }
}
