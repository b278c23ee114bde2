/*
 * Shows an ad image in a full-screen, focusable popup with a close button placed from string
 * offsets. The constructor inflates the layout, sizes the image at one bitmap pixel per dp, and
 * turns the offsets into pixel margins on the close view. Callers attach the image's click action
 * through setOnClicListener.
 */
package com.galvovo.mcc.ui.popwindow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galvovo.mcc.R;

/**
 * 广告弹窗：全屏半透明背景上显示图片（一个像素占 1dp），关闭按钮位于图片的 (left, top)（dp，来自 close_origin）。
 */
public class AdPopUpWindow extends PopupWindow {
    private ImageView iv_ad;

    public AdPopUpWindow(Activity activity, Bitmap bitmap, String left, String top) {
        // MATCH_PARENT in both directions plus focusable true makes the popup cover the screen and
        // take key input.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_ad_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        iv_ad = (ImageView) view.findViewById(R.id.iv_ad_image);
        // With the bitmap marked at the baseline density, the view scales it by the screen
        // density, giving the one-pixel-per-dp size.
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        iv_ad.setImageBitmap(bitmap);
        View close = view.findViewById(R.id.iv_ad_close);
        // Used to turn dp offsets into pixels: "20" on a density-3 screen gives a 60 px margin.
        float density = activity.getResources().getDisplayMetrics().density;
        // The close view's parent must be a FrameLayout, or this cast fails.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) close.getLayoutParams();
        // Float.parseFloat throws on a null or non-numeric string, so bad offsets fail the
        // constructor. The cast truncates, so 20.5 dp at density 3 gives 61 px.
        lp.leftMargin = (int) (Float.parseFloat(left) * density);
        lp.topMargin = (int) (Float.parseFloat(top) * density);
        close.setLayoutParams(lp);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A transparent but non-null background; on older Android versions a PopupWindow needs one
        // to close on outside touches or Back.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * 点击广告图片
     */
    public void setOnClicListener(View.OnClickListener listener) {
        // Only the image gets this listener; the close button keeps its own dismiss action.
        iv_ad.setOnClickListener(listener);
    }
}
