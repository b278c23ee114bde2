package com.galvovo.mcc.repayment;

import com.galvovo.mcc.vip.VipListViewBinder;

/**
 * The Bill tab's credit report rows, bound as in VipListViewBinder (time shown, tap opens the url).
 */
public class RepayListViewBinder extends VipListViewBinder {
}
