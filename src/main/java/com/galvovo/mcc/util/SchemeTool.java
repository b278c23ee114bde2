/*
 * Routes a URI to a screen. http and https links open LoanWebViewActivity with the full link as
 * "url". A MyScheme link with skip_code=102 shows MainActivity's Bill tab, switching directly when
 * the context is MainActivity. Every other URI, and a null URI or context, is ignored.
 */
package com.galvovo.mcc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvovo.mcc.FragmentFactory;
import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;

/**
 * Opens a link: http(s) in the web view; the app's own scheme by its skip_code (102: the Bill
 * tab). Other links are ignored.
 */
public class SchemeTool {
    /**
     * The app's scheme, as in ServiceConfig.SCHEME_URL_TAG.
     */
    public static final String MyScheme = "rrcjapp";

    public static void jump(Uri uri, Context context) {
        // A null URI or context does nothing.
        if (uri == null || context == null) {
            return;
        }
        String scheme = uri.getScheme();
        Intent intent = null;
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            intent = new Intent(context, LoanWebViewActivity.class);
            intent.putExtra("url", uri.toString());
        } else if (MyScheme.equalsIgnoreCase(scheme) && "102".equals(uri.getQueryParameter("skip_code"))) {
            // Already on MainActivity: switching the tab in place avoids starting the activity
            // again.
            if (context instanceof MainActivity) {
                ((MainActivity) context).changeTab(FragmentFactory.FragmentStatus.Bill);
                return;
            }
            intent = new Intent(context, MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_TAB, FragmentFactory.FragmentStatus.Bill.name());
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and removes the screens
            // above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (intent != null) {
            // Starting an activity from a non-Activity context needs NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
