/*
 * Builds a PopupWindow from Builder's settings and shows it anchored at the bottom of the screen
 * as soon as builder() is called. If parentView is missing or not attached yet, an Activity
 * context's decor view is used as the anchor. setPopupWindowAttributes, called after building,
 * sets the activity window's alpha now and restores another value on dismiss. The remaining
 * methods report whether the popup is showing and close it.
 */
package com.galvovo.mcc.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 底部弹出的 PopupWindow：Builder.builder() 创建并显示在 parentView（未挂到窗口时用当前页面）底部，
 * setPopupWindowAttributes 设置显示时与关闭后的窗口透明度。
 */
public class PopupWindowManager {
    private PopupWindow popupWindow;

    private PopupWindowManager(Builder builder) {
        // The popup is created and then shown in the same constructor, so there is no separate
        // show step.
        popupWindow = new PopupWindow(builder.contentView, builder.width, builder.height, builder.focusable);
        // A transparent background lets the popup close on outside touches or Back on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 0 means no style was set, so the platform's default animation is kept.
        if (builder.animStyle != 0) {
            popupWindow.setAnimationStyle(builder.animStyle);
        }
        View anchor = builder.parentView;
        // A parent without a window token is not attached, and showAtLocation needs an attached
        // view; an Activity's decor view stands in.
        if ((anchor == null || anchor.getWindowToken() == null) && builder.context instanceof Activity) {
            anchor = ((Activity) builder.context).getWindow().getDecorView();
        }
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示时窗口透明度为 showAlpha，关闭后恢复为 dismissAlpha
     */
    public void setPopupWindowAttributes(final Activity activity, float showAlpha, final float dismissAlpha) {
        // Applied at once; calling this before builder() is impossible because the manager only
        // exists after the popup is shown.
        setAlpha(activity, showAlpha);
        // Replaces any earlier dismiss listener, so the last call's dismissAlpha wins.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(activity, dismissAlpha);
            }
        });
    }

    /**
     * The attributes object is changed and then set back; the new alpha applies only after
     * setAttributes.
     */
    private static void setAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public boolean isPopupWindowShowing() {
        return popupWindow.isShowing();
    }

    public void clickDismissPopupWindow() {
        popupWindow.dismiss();
    }

    /**
     * Collects the settings; parentView and animalStyle are optional, and builder() both creates
     * and shows the popup.
     */
    public static class Builder {
        private Context context;
        private View contentView;
        private View parentView;
        private int width;
        private int height;
        private boolean focusable;
        private int animStyle;

        public Builder(Context context, View contentView, int width, int height, boolean focusable) {
            this.context = context;
            this.contentView = contentView;
            this.width = width;
            this.height = height;
            this.focusable = focusable;
        }

        public Builder parentView(View parentView) {
            this.parentView = parentView;
            return this;
        }

        /**
         * Sets the window animation style resource; leaving it unset (0) keeps the default.
         */
        public Builder animalStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public PopupWindowManager builder() {
            return new PopupWindowManager(this);
        }
    }
}
