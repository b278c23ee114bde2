/*
 * A SeekBar with only the layout-inflation constructor; it adds no behavior of its own.
 */
package com.galvovo.mcc.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 首页借款金额滑动条
 */
public class HomeSeekBar extends SeekBar {

    public HomeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
