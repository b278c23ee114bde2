/*
 * Routes a tap on a certification list item to the handler for the item's tag. For some tags it
 * logs analytics events first, then creates a new handler and passes it the real-name status, the
 * item and the activity. Each handler implements ClickListener and decides which screen or dialog
 * to open.
 */
package com.galvovo.mcc.certification_center;

import com.galvovo.mcc.repository.http.entity.card.LiftQuotaDetailBean;
import com.galvovo.mcc.util.um.UMCountUtil;

public class CertificationFunFactory {

    /**
     * Tag numbers as returned by the item's getTag; 9 to 11 and 13 have no constant here.
     */
    private static final int TAG_QUOTA_PERSONAL = 1;// 个人信息
    private static final int TAG_QUOTA_WORK = 2;// 工作信息
    private static final int TAG_QUOTA_CONTACT = 3;// 联系人
    private static final int TAG_QUOTA_BANK = 4;// 银行卡
    private static final int TAG_QUOTA_PHONE = 5;// 手机运营商
    private static final int TAG_QUOTA_CARD = 6;// 信用卡
    private static final int TAG_QUOTA_MORE = 7;// 更多信息
    private static final int TAG_QUOTA_ZMXY = 8;// 芝麻信用
    private static final int TAG_QUOTA_PAYCARD = 12;// 支付卡
    private static final int TAG_QUOTA_SOCIAL_SECURITY_CARD = 14;// 社保

    public static void clickItem(int real_verify_status, LiftQuotaDetailBean item, CertificationCenterActivity activity) {
        // A null item is ignored, so nothing is logged or opened.
        if(item != null) {
            int type = item.getTag();

            // Personal, contact, bank, phone and ZMXY taps log two events each, work and more log
            // one, and card, pay card and social security log none before their handler runs.
            switch (type) {
                case TAG_QUOTA_PERSONAL:
                    UMCountUtil.instance().onClick("Certification", "个人信息");
                    UMCountUtil.instance().onClick("Certification_personal_for_rate", "个人信息");
                    new Personal().onClick(real_verify_status, item, activity);
                    break;
                case TAG_QUOTA_WORK:
                    UMCountUtil.instance().onClick("Certification", "工作信息");
                    new Work().onClick(real_verify_status, item, activity);
                    break;
                case TAG_QUOTA_CONTACT:
                    UMCountUtil.instance().onClick("Certification_contact_for_rate", "紧急联系人");
                    UMCountUtil.instance().onClick("Certification", "紧急联系人");
                    new Contact().onClick(real_verify_status, item, activity);
                    break;
                case TAG_QUOTA_BANK:
                    UMCountUtil.instance().onClick("Certification_bank_for_rate", "收款银行卡");
                    UMCountUtil.instance().onClick("Certification", "收款银行卡");
                    new Bank().onClick(real_verify_status, item, activity);
                    break;
                case TAG_QUOTA_PHONE:
                    UMCountUtil.instance().onClick("Certification_sjyys_for_rate", "手机运营商");
                    UMCountUtil.instance().onClick("Certification", "手机运营商");
                    new Phone().onClick(real_verify_status, item, activity);
                    break;
                case TAG_QUOTA_CARD:
                    new Card().onClick(real_verify_status, item, activity);
                    break;
                case TAG_QUOTA_PAYCARD:
                    new PayCard().onClick(real_verify_status, item, activity);
                    break;
                case TAG_QUOTA_MORE:
                    UMCountUtil.instance().onClick("Certification", "更多信息");
                    new More().onClick(real_verify_status, item, activity);
                    break;
                case TAG_QUOTA_ZMXY:
                    UMCountUtil.instance().onClick("Certification_zmsx_for_rate", "芝麻授信");
                    UMCountUtil.instance().onClick("Certification", "芝麻授信");
                    new ZMXY().onClick(real_verify_status, item, activity);
                    break;
                case TAG_QUOTA_SOCIAL_SECURITY_CARD:
                    new SocialSecurityCard().onClick(real_verify_status, item, activity);
                    break;
                // Any tag without its own case, including 9 to 11 and 13, goes to Default.
                default:
                    new Default().onClick(real_verify_status, item, activity);
                    break;
            }
        }
    }

    /**
     * Each item kind has its own implementation. It receives the real-name status so it can stop
     * early, as Bank does with a dialog when the status is not 1.
     */
    public interface ClickListener{
        void onClick(int real_verify_status, LiftQuotaDetailBean item, CertificationCenterActivity activity);
    }
}
