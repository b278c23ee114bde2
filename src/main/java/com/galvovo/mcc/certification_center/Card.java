/*
 * Opens the credit-card lending limit screen when that entry is tapped, ignoring both the
 * real-name status and the item's data.
 */
package com.galvovo.mcc.certification_center;

import android.content.Intent;

import com.galvovo.mcc.certification_center.credit_card.LendLimitActivity;
import com.galvovo.mcc.repository.http.entity.card.LiftQuotaDetailBean;

class Card implements CertificationFunFactory.ClickListener {

    @Override
    public void onClick(int real_verify_status, LiftQuotaDetailBean item, CertificationCenterActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LendLimitActivity.class);
        activity.startActivity(intent);
    }
}
