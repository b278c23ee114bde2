/*
 * Static view helpers for toasts, a single loading dialog, an alert built on AlertDialog, the
 * screen width and enlarged touch areas. The loading dialog lives in one static field, so
 * showLoading first dismisses any dialog still showing and hideLoading clears the field.
 * showAlertDialog adds only the parts whose text is not blank, and it reports the tapped button's
 * text through OnDialogClickEvent.
 */
package com.galvovo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;

import com.galvovo.mcc.R;
import com.galvovo.sdk.component.ui.dailog.AlertDialog;
import com.galvovo.sdk.component.ui.dailog.OnDialogClickEvent;

public class ViewUtil {
    /**
     * The loading dialog that MyApplication.loadingDefault shows; one at a time.
     */
    private static Dialog loading;

    public static void showToast(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }

    /**
     * Shows the loading dialog, replacing one still showing.
     */
    public static void showLoading(Context context) {
        hideLoading();
        // A finishing activity cannot take a new window, so nothing is shown and the field stays
        // null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        loading = new Dialog(context);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.dialog_loading);
        // Taps outside the dialog do not close it. The cancelable setting is left at the Dialog
        // default, so the back key still can.
        loading.setCanceledOnTouchOutside(false);
        if (loading.getWindow() != null) {
            // A transparent window background leaves only the layout's own content visible.
            loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loading.show();
    }

    /**
     * Safe when nothing is showing.
     */
    public static void hideLoading() {
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (Exception e) {
                // the window of its activity is already gone
            }
            // The field is cleared whether or not dismiss threw, so the next showLoading starts
            // fresh.
            loading = null;
        }
    }

    /**
     * A dialog with title, content and the two buttons; a tap reports the tapped label.
     */
    public static void showAlertDialog(Context context, int type, String title, String content, String negative,
                                       final String positive, final OnDialogClickEvent onDialogClick) {
        // Because the dialog is not cancelable, only its buttons close it.
        AlertDialog dialog = new AlertDialog(context).builder().setCancelable(false).setMsg(content);
        if (!StringUtil.isBlank(title)) {
            dialog.setTitle(title);
        }
        if (!StringUtil.isBlank(negative)) {
            // Each button gets a listener bound to its own label, so tapping the negative button
            // reports the negative text. AlertDialog dismisses after this callback returns.
            dialog.setNegativeButton(negative, labelListener(negative, onDialogClick));
        }
        if (!StringUtil.isBlank(positive)) {
            dialog.setPositiveButton(positive, labelListener(positive, onDialogClick));
        }
        dialog.show();
    }

    /**
     * A null event still produces a listener, and then the button only closes the dialog.
     */
    private static View.OnClickListener labelListener(final String label, final OnDialogClickEvent event) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (event != null) {
                    event.onClick(label);
                }
            }
        };
    }

    /**
     * This is the pixel width from the resources' display metrics, for example 1080 on a 1080 by
     * 1920 screen held upright.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Grows the view's touch area by the given pixels on each side (through its parent).
     */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        // The delegate is installed on the parent, so a view that has no parent yet gets no larger
        // area.
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // The work is posted so the hit rect is read after layout has given the view its bounds.
        // Read straight away, the rect could still be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // getHitRect gives the view's box in the parent's coordinates. With top 10 and a
                // box running from y 100 to y 140, the touch area starts at y 90.
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                // A parent holds only one TouchDelegate, so if this is called for two children of
                // the same parent, only the later call takes effect.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
