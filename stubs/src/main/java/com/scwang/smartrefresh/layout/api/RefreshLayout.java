// Stand-in for SmartRefreshLayout's RefreshLayout interface: the layout handed to the refresh and
// load-more listeners, with the state calls the app makes. Written from the app's callers.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    void autoRefresh();

    void finishRefresh();

    void finishLoadmore();

    void setEnableLoadmore(boolean enable);
}
