/*
 * A horizontal progress bar fixed to 0 to 100 that hides itself once progress reaches 100.
 */
package com.galvovo.mcc.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载进度条（水平，0~100），到 100 时隐藏。
 */
public class KdlcProgressBar extends ProgressBar {

    public KdlcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setAnimProgress2(int progress) {
        // The two-argument setProgress animates the change; it exists only from API level 24.
        setProgress(progress, true);
        // A value of 100 or more hides the bar; any later lower value shows it again.
        setVisibility(progress >= 100 ? GONE : VISIBLE);
    }
}
