// Stand-in for the PullToRefreshHasChildScrollView used by the "more" page: a pull-to-refresh
// ScrollView (PullToRefreshBase over a ScrollView) holding the page's content.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshHasChildScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshHasChildScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }
}
