// Stand-in for SmartRefreshLayout's OnLoadmoreListener (single method, so Kotlin lambdas fit).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {

    void onLoadmore(RefreshLayout refreshlayout);
}
