// Stand-in for SmartRefreshLayout: a FrameLayout around one content view (its first XML child).
// Pulling down while the content is at its top refreshes; pulling up at its end, or scrolling a
// RecyclerView content to its end, loads more while load-more is enabled. autoRefresh starts a
// refresh from code. A text line shows each state until finishRefresh / finishLoadmore.
// Written from the app's callers.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private TextView header;
    private TextView footer;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private int drag; // 1 pulling down, -1 pulling up, 0 none

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(0);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadmore();
                    }
                }
            });
        }
        // added after the content, so they are drawn over it
        header = addTip("正在刷新...", Gravity.TOP);
        footer = addTip("正在加载...", Gravity.BOTTOM);
    }

    /**
     * Each state is shown as a plain text bar over the content, which is simply made visible or
     * hidden, unlike the library, which drags animated header and footer views into place.
     */
    private TextView addTip(String text, int gravity) {
        TextView tip = new TextView(getContext());
        tip.setText(text);
        tip.setGravity(Gravity.CENTER);
        int pad = (int) (triggerDistance / 5);
        tip.setPadding(0, pad, 0, pad);
        tip.setBackgroundColor(0xFFF5F5F5);
        tip.setVisibility(GONE);
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return tip;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Shows the refreshing state and runs the refresh listener, unless a refresh is running. */
    @Override
    public void autoRefresh() {
        if (refreshing || refreshListener == null) {
            return;
        }
        refreshing = true;
        show(header, true);
        refreshListener.onRefresh(this);
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
        // The header is hidden at once, whereas the library animates its header away.
        show(header, false);
    }

    @Override
    public void finishLoadmore() {
        loading = false;
        show(footer, false);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    private void startLoadmore() {
        if (loading || refreshing || !enableLoadmore || loadmoreListener == null) {
            return;
        }
        loading = true;
        show(footer, true);
        loadmoreListener.onLoadmore(this);
    }

    private void show(View tip, boolean visible) {
        if (tip != null) {
            tip.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Which pull a move of dy starts: down at the content's top, up at its end. */
    private int direction(float dy) {
        View content = getChildAt(0);
        if (refreshing || loading || Math.abs(dy) <= touchSlop || content == null) {
            return 0;
        }
        if (dy > 0 && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && enableLoadmore && loadmoreListener != null && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            drag = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && drag == 0) {
            drag = direction(ev.getY() - downY);
        }
        return drag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0) {
                    drag = direction(dy);
                }
                // Only the content moves, by half the pull, so a 100px drag shifts it 50px; the
                // library instead drags its header or footer view into the gap.
                content.setTranslationY(drag != 0 ? dy / 2 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= triggerDistance) {
                    if (drag == 1) {
                        autoRefresh();
                    } else if (drag == -1) {
                        startLoadmore();
                    }
                }
                drag = 0;
                break;
        }
        return true;
    }
}
