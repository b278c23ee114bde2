/*
 * Handles a tap on the bank-card entry of the certification list. Depending on the real-name
 * status and the item's own status, it opens the item's web page, opens the add-card screen, or
 * asks the user to fill in personal information first.
 */
package com.galvovo.mcc.certification_center;

import android.content.Intent;
import android.view.View;

import com.galvovo.mcc.repository.http.entity.card.LiftQuotaDetailBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.ucenter.bank.card.AddBankCardActivity;
import com.galvovo.mcc.util.um.UMCountUtil;
import com.galvovo.sdk.component.ui.dailog.AlertDialog;

class Bank implements CertificationFunFactory.ClickListener {

    @Override
    public void onClick(int real_verify_status, LiftQuotaDetailBean item, final CertificationCenterActivity activity) {
        // Only status 1 counts as verified; any other value, such as 0, falls through to the
        // dialog below.
        if (real_verify_status == 1) {
            // An item status of 1 opens the server-given URL in the web view with an empty title;
            // any other status leads to adding a card.
            if (item.getStatus() == 1) {
                Intent intent = new Intent();
                intent.setClass(activity, LoanWebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", item.getUrl());
                activity.startActivity(intent);
            } else {
                UMCountUtil.instance().onClick("certification_bankcard_pageview", "收款银行卡");
                Intent intent = new Intent();
                intent.setClass(activity, AddBankCardActivity.class);
                activity.startActivity(intent);
            }
        } else {
            new AlertDialog(activity).builder().setCancelable(false).setMsg("亲，请先填写个人信息哦~")
                    .setPositiveBold().setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }
}
