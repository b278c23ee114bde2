/*
 * Shows one line of a string list and swaps to the next entry every three seconds, wrapping to the
 * first. The cycle runs only while the view is attached and the list has more than one entry. Each
 * restart removes any pending step first, so a single timer runs at a time.
 */
package com.galvovo.mcc.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * 轮播文字：依次显示列表中的文字，每 3 秒切换一条。
 */
public class MarqueeTextView extends TextView {
    private static final long INTERVAL = 3000;
    private List<String> texts;
    private int index;

    /**
     * Reschedules itself after each step, so the cycle continues until the callbacks are removed.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 entries, index 2 steps to 0.
            index = (index + 1) % texts.size();
            setText(texts.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Removes any pending step first, so a new list never runs alongside the old cycle.
     */
    public void setTextArraysAndClickListener(List<String> texts) {
        removeCallbacks(next);
        this.texts = texts;
        index = 0;
        // A null or empty list shows "" and starts no cycle.
        setText(texts == null || texts.isEmpty() ? "" : texts.get(0));
        startCycle();
    }

    private void startCycle() {
        // One entry stays shown with no timer; the first switch happens INTERVAL after the start.
        if (texts != null && texts.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any step queued before attaching, so attaching never starts a second cycle.
        removeCallbacks(next);
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycle while detached; onAttachedToWindow restarts it from the current index.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
