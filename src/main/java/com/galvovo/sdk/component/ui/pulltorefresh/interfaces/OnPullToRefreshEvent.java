package com.galvovo.sdk.component.ui.pulltorefresh.interfaces;

/**
 * 下拉刷新 / 上拉加载回调
 */
public interface OnPullToRefreshEvent {
    /** 加载下一页 */
    void onPullUpLoad();

    /** 重新加载第一页 */
    void onPullDownRefresh();
}
