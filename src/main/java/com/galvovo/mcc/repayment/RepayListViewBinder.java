package com.galvovo.mcc.repayment;

import com.galvovo.mcc.vip.VipListViewBinder;

/**
 * 账单页的信用报告行：the report binder of VipListViewBinder (time shown, tap opens the url).
 */
public class RepayListViewBinder extends VipListViewBinder {
}
