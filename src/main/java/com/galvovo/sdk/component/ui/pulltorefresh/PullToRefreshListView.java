/*
 * A ListView that adds hidden tip rows as its header and footer and watches its own touches and
 * scrolling. Releasing more than 60 dp below the press point, while the list is at its top, sets
 * refreshing and shows the header tip before calling onPullDownRefresh. When loading is enabled
 * and the last item comes into view, the list sets loading and shows the footer tip before calling
 * onPullUpLoad. Both flags block further callbacks until onFinishRefresh clears them, so the owner
 * must call it after every load, whether it succeeded or failed.
 */
package com.galvovo.sdk.component.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovo.sdk.component.ui.pulltorefresh.interfaces.OnPullToRefreshEvent;

/**
 * 下拉刷新、滑到底部加载更多的 ListView。
 * 在顶部下拉超过 60dp 松手 -> onPullDownRefresh；允许加载时最后一项可见 -> onPullUpLoad。
 * onFinishRefresh 结束刷新/加载状态。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private OnPullToRefreshEvent onPullToRefreshEvent;
    private TextView headerText;
    private TextView footerText;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loading = false;
    private float downY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = addTip(true, "正在刷新...");
        footerText = addTip(false, "正在加载...");
        setOnScrollListener(this);
    }

    /**
     * The tip sits in a wrapper layout, so hiding the TextView collapses the row to nothing. The
     * wrappers are added as non-selectable header and footer views and are counted in getCount and
     * totalItemCount.
     */
    private TextView addTip(boolean header, String text) {
        LinearLayout box = new LinearLayout(getContext());
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(0xff999999);
        tv.setGravity(Gravity.CENTER);
        // The padding is 12 dp above and below, which is 36 px at density 3.0.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setVisibility(View.GONE);
        box.addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (header) {
            addHeaderView(box, null, false);
        } else {
            addFooterView(box, null, false);
        }
        return tv;
    }

    public void setOnPullToRefreshListener(OnPullToRefreshEvent onPullToRefreshEvent) {
        this.onPullToRefreshEvent = onPullToRefreshEvent;
    }

    /**
     * This is off by default, so onPullUpLoad never fires until the owner turns it on.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * 结束刷新和加载状态
     */
    public void onFinishRefresh() {
        refreshing = false;
        loading = false;
        headerText.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A value of -1 means no press has been recorded, so an UP with no DOWN before it
                // is ignored.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The list counts as at its top when position 0, the header, is visible and its
                // top is not cut off. An empty list also counts as at its top.
                boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
                // Only the straight distance from press to release counts, not the moves in
                // between. At density 2.0 the release must land more than 120 px below the press.
                if (downY >= 0 && atTop && ev.getY() - downY > 60 * getResources().getDisplayMetrics().density
                        && !refreshing && onPullToRefreshEvent != null) {
                    refreshing = true;
                    headerText.setVisibility(View.VISIBLE);
                    onPullToRefreshEvent.onPullDownRefresh();
                }
                // The press point is reset after every release, so the next gesture needs its own
                // DOWN.
                downY = -1;
                break;
        }
        // The event is always passed to the ListView as well, so normal scrolling and clicks keep
        // working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 只在有数据行时判断到底
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        // totalItemCount includes the header and footer rows. With one of each, an empty list
        // reports 2 and so never triggers a load. A refresh in progress also blocks loading.
        if (hasRows && pullLoadEnable && !loading && !refreshing && onPullToRefreshEvent != null
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // The flag is set before the callback, so scroll events that arrive during the load
            // cannot call onPullUpLoad again.
            loading = true;
            footerText.setVisibility(View.VISIBLE);
            onPullToRefreshEvent.onPullUpLoad();
        }
    }
}
