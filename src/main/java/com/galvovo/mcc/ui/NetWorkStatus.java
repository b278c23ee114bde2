package com.galvovo.mcc.ui;

/**
 * 网络状态
 */

public enum NetWorkStatus {

    /**
     * Kinds of status that setType can tag a CommonStatusView with.
     */
    FAIL(),     //网络连接失败，数据更新失败

    ERROR(),    //返回参数错误

    EMPTY();    //  数据为空
}
