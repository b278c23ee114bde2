/*
 * Handles a click on the emergency-contact item: it logs an event and opens
 * AuthEmergencyContactActivity. The item's showReadContactsTip flag is passed as "showTip";
 * CertificationFunViewHolder.initData copied that flag from the response onto every item.
 */
package com.galvovo.mcc.certification_center;

import android.content.Intent;

import com.galvovo.mcc.certification_center.emergency_contact.AuthEmergencyContactActivity;
import com.galvovo.mcc.repository.http.entity.card.LiftQuotaDetailBean;
import com.galvovo.mcc.util.um.UMCountUtil;

class Contact implements CertificationFunFactory.ClickListener {
    @Override
    public void onClick(int real_verify_status, LiftQuotaDetailBean item, CertificationCenterActivity activity) {
        UMCountUtil.instance().onClick("certification_contact_pageview", "紧急联系人");
        Intent intent = new Intent();
        intent.putExtra("showTip", item.isShowReadContactsTip());
        intent.setClass(activity, AuthEmergencyContactActivity.class);
        activity.startActivity(intent);
    }
}
