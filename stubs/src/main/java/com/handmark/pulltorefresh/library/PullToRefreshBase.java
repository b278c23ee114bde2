// Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical layout holding a text line
// and a refreshable view T; children given in XML go into T. Pulling down while T is at its top,
// or setRefreshing(), shows the refreshing line and runs the listener (OnRefreshListener.onRefresh
// or OnRefreshListener2.onPullDownToRefresh); onRefreshComplete hides it. Pull-up is not offered.
// Written from the app's callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Touch handling shares downY and pulling between onInterceptTouchEvent and onTouchEvent: a
 * downward move past the touch slop while the view cannot scroll up claims the gesture, the view
 * then follows the finger at half the distance, and releasing with ACTION_UP at least 60 dp below
 * the down point calls setRefreshing. While refreshing is set, no new pull starts until
 * onRefreshComplete clears it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private boolean refreshing;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
        header = new TextView(context);
        header.setText("正在刷新...");
        header.setGravity(Gravity.CENTER);
        int pad = (int) (triggerDistance / 5);
        header.setPadding(0, pad, 0, pad);
        header.setVisibility(GONE);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Called from the constructor: must not use the subclass's fields. */
    protected abstract T createRefreshableView(Context context);

    /** XML children belong to the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
        listener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        listener2 = listener;
        this.listener = null;
    }

    /** Shows the refreshing state and runs the listener, unless already refreshing. */
    public void setRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null) {
            listener2.onPullDownToRefresh(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean startsPull(float dy) {
        return !refreshing && dy > touchSlop && !refreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            pulling = startsPull(ev.getY() - downY);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    pulling = startsPull(dy);
                }
                refreshableView.setTranslationY(pulling ? dy / 2 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                refreshableView.setTranslationY(0);
                if (pulling && ev.getActionMasked() == MotionEvent.ACTION_UP && dy >= triggerDistance) {
                    setRefreshing();
                }
                pulling = false;
                break;
        }
        return true;
    }
}
