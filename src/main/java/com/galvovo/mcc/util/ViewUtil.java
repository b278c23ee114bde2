package com.galvovo.mcc.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.R;
import com.galvovo.utils.StringUtil;

/**
 * The no-connection popup: a bar at the top of the screen; a tap hides it and refreshes.
 */
public class ViewUtil {
    public static final String TAG_POP_STYLE_NOCONNECT = "pop_style_noconnect";
    private static PopupWindow popWin;

    public interface IOnTouchRefresh {
        void refresh();
    }

    /**
     * Shows the error's message, or the no-connection text when there is none. Only one style
     * (TAG_POP_STYLE_NOCONNECT) exists.
     */
    public static void showDefaultPopWin(Activity activity, HttpError error, final IOnTouchRefresh refresh, String style) {
        hidePopWin();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_no_connect, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_pop_message);
        if (error != null && !StringUtil.isBlank(error.getErrMessage())) {
            tvMessage.setText(error.getErrMessage());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopWin();
                if (refresh != null) {
                    refresh.refresh();
                }
            }
        });
        popWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, Tool.getStatusBarHeight(activity));
    }

    /**
     * Safe when nothing is showing.
     */
    public static void hidePopWin() {
        if (popWin != null) {
            try {
                popWin.dismiss();
            } catch (Exception e) {
                // its activity is already gone
            }
            popWin = null;
        }
    }
}
