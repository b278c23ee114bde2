// Stand-in for SmartRefreshLayout's OnRefreshListener (single method, so Kotlin lambdas fit).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
