package com.galvovo.mcc.certification_center;

import android.content.Intent;

import com.galvovo.mcc.repository.http.entity.card.LiftQuotaDetailBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;

/**
 * Opens the item's URL in a web page with an empty title, for any status.
 */
class Default implements CertificationFunFactory.ClickListener {

    @Override
    public void onClick(int real_verify_status, LiftQuotaDetailBean item, CertificationCenterActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LoanWebViewActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", item.getUrl());
        activity.startActivity(intent);
    }
}
