/*
 * Collects event keys as public static final String constants, grouped under comment headings by
 * page or click: the home page, loan and repayment screens, registration, certification and the
 * bottom tab bar. It has no methods and no state, so other code reads the constants directly. The
 * string values are the event keys, the Java names only label them, and no two constants share a
 * value.
 */
package com.galvovo.mcc.util.um;

/**
 * Every field is a compile-time String constant, so callers compiled against this class embed the
 * literal values.
 */
public class UMCountConfig {
    //主页
    public static final String EVENT_Main_Pageview = "main_pageview";
    //贷款大厅---------------
    public static final String EVENT_Loan_Apply_Pageview = "loan_apply_pageview";//贷款申请页-----------------
    public static final String EVENT_Loan_Success_Pageview = "loan_success_pageview";//贷款成功页
    public static final String EVENT_Loan_Detail_Pageview = "loan_detail_pageview";//查看详情页
    //还款大厅
    public static final String EVENT_Repay_Pageview = "repay_pageview";
    public static final String EVENT_Repay_Way_Pageview = "repay_way_pageview";
    //优惠券
    public static final String EVENT_Coupons_Pageview = "coupons_pageview";
    //我的贷款记录
    public static final String EVENT_LoanRecord = "loanRecord";//贷款记录--------------
    //红包贷
    public static final String EVENT_Red_Packet_Pageview = "red_packet_pageview";
    //个人中心首页
    public static final String EVENT_Personal_Center_Pageview = "personal_center_pageview";
    //帮助中心
    public static final String Event_help = "help_center";
    //个人信息
    public static final String Event_Personal = "personal";
    //工作信息
    public static final String Event_WorkInfo = "work_info";//工作信息--------------
    //紧急联系人
    public static final String Event_Emergency_Contact = "emergency_contact";//紧急联系人---------------
    //银行卡
    public static final String Event_bank = "Certification_bank";
    //认证
    public static final String Event_Certification = "Certification";
    //注册页面
    public static final String EVENT_Register = "Register";//注册付费转化率
    /**
     * Step 1 through Step 4 all end in _for_rate and make up a four-step registration sequence.
     */
    public static final String EVENT_Register_Step_1 = "Register_input_phone_for_rate";//进入注册页面  Step1
    /**
     * Declared between steps 1 and 2 as a plain click key; it lacks the _for_rate suffix, so it is
     * not part of that sequence.
     */
    public static final String EVENT_Register_next = "Register_next";//click 下一步事件
    public static final String EVENT_Register_Step_2 = "Register_next_for_rate";//方案二 Step2
    public static final String EVENT_Register_Step_3 = "Register_setpwd_for_rate";//进入设置密码 Step3
    public static final String EVENT_Register_Step_4 = "Register_register_for_rate";//最终注册转化率 Step4
    //个人信息全流程转化率
    public static final String EVENT_Certification_Step_1 = "Certification_personal_for_rate";//个人信息页面
    public static final String EVENT_Certification_Step_2 = "Certification_contact_for_rate";//紧急联系人页面
    public static final String EVENT_Certification_Step_3 = "Certification_bank_for_rate";//绑定银行卡页面
    public static final String EVENT_Certification_Step_4 = "Certification_zmsx_for_rate";//芝麻信用授权页
    public static final String EVENT_Certification_Step_5 = "Certification_sjyys_for_rate";//手机运营商页面
    public static final String EVENT_Certification_Pageview = "certification_pageview";//进入认证中心页面
    public static final String EVENT_Certification_Personal_Pageview = "certification_personal_pageview";//认证-个人信息------------
    public static final String EVENT_Certification_Contact_Pageview = "certification_contact_pageview";//紧急联系人页面
    public static final String EVENT_Certification_Job_Info_Pageview = "certification_job_info_pageview";//认证-工作信息
    public static final String EVENT_Certification_Bankcard_Pageview = "certification_bankcard_pageview";//认证-绑定银行卡
    public static final String EVENT_Certification_More_Info_Pageview = "certification_more_info_pageview";//认证-完善资料
    //-----------------------------------------------主页点击事件
    public static final String EVENT_MyAccount = "main_account";//我的账户按钮------------
    public static final String EVENT_Repay = "main_repay";//我要还款按钮--------------
    public static final String EVENT_Loan = "main_loan";//我要贷款按钮------------------
    public static final String EVENT_Main_Strategy_Click = "main_strategy_click";//攻略---------------
    //-----------------------------------------------登录
    public static final String EVENT_Login = "Login";//Login-------------
    //-----------------------------------------------底部点击事件
    public static final String EVENT_Tab = "app_tab_bar";//tab
    public static final String EVENT_Tab_Discovery_Click = "tab_discovery_click";//发现短短借click
    //-----------------------------------------------登录
    public static final String EVENT_Login_more = "Login_more";//登录页面点击更多-------------
    //-----------------------------------------------还款大厅页面
    public static final String EVENT_Repay_Strategy_Click = "repay_strategy_click";//攻略--------------
    /**
     * Its value puts it in the certification_..._pageview family even though it sits under the
     * repayment heading.
     */
    public static final String EVENT_Certification_Zmsx_Pageview = "certification_zmsx_pageview";//认证-芝麻信用

    // 认证-手机运营商
    public static final String EVENT_Certification_Sjyys_Pageview = "certification_sjyys_pageview";
    /**
     * Lower-case, like most page keys, unlike Login, Register and Certification, which start with
     * a capital.
     */
    public static final String EVENT_Setting = "setting";
}
