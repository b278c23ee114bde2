package com.galvovo.mcc.events;

import android.content.Context;

/**
 * Posted before the pay password screen opens; nothing receives it.
 */
public class LoanEvent {
    public LoanEvent(Context context) {
    }
}
