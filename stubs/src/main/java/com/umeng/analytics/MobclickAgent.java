// Stand-in for Umeng analytics' MobclickAgent: there is no analytics service here, so a counted
// event is written to the log (tag "MobclickAgent").
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("MobclickAgent", "event=" + eventId + " label=" + label);
    }
}
