/*
 * Holds string constants for the app's remote service and nothing else: five base config addresses
 * whose comments tie them to the online, pre-release, test, 101 and new environments; a long run
 * of short keys, each tied by its comment to one server feature such as login, loan application or
 * image upload; and a custom-scheme prefix with two links built from it. No method here picks an
 * address or joins a key to one, so callers read the fields directly. The pre-release, test and
 * new-environment addresses are one identical string, and SERVICE_URL_NOTICE_MY_PACKET and
 * SERVICE_URL_MYPACKET share the value creditMyPacket, so code that compares by value cannot tell
 * those apart.
 */
package com.galvovo.mcc.util;

import com.galvovo.mcc.repository.http.entity.app.ConfigDetailBean;

/**
 * Every field except bean is public static final and set from a literal or from other such
 * constants, so each is a compile-time constant that javac copies into the classes using it; after
 * changing a value, those classes must be recompiled or they keep the old text.
 * SERVICE_URL_COMMUNITY_KEY is the one key whose value is its own field name, and
 * SERVICE_URL_DEPOSIT_OPEN is the one credit key whose value starts with an upper-case C.
 */
public class ServiceConfig {

    /**
     * 线上地址
     */
    public static final String SERVICE_URL_CONFIG_ONLINE = "https://api-one.example/credit/web/credit-app/config";

    /**
     * 预上线地址
     */
    public static final String SERVICE_URL_CONFIG_PRE = "https://api-two.example/credit-app/config";

    /**
     * 测试地址
     */
    public static final String SERVICE_URL_CONFIG_GIT = "https://api-two.example/credit-app/config";

    /**
     * 101环境
     */
    public static final String SERVICE_URL_CONFIG_101 = "https://api-three.example/credit/web/credit-app/config";
    /**
     * 新环境
     */
    public static final String SERVICE_URL_CONFIG_ONLINE_TEST = "https://api-two.example/credit-app/config";//新环境

    /**
     * 首页
     */
    public static final String SERVICE_URL_INDEX = "creditAppIndex";

    /**
     * 多贷款类型首页标签功能
     */
    public static final String SERVICE_URL_MULTI_INDEX = "creditAppMultiIndex";


    /**
     * 精选贷款数据
     */
    public static final String SERVICE_URL_SUPER_LOAN_INDEX = "supermarketLoanIndex";

    /**
     * 活动展示
     */
    public static final String SERVICE_URL_ACTIVE_SHOW_TOP = "creditAppActiveShow";

    /**
     * 信用审核
     */
    public static final String SERVICE_URL_CREDITAPPUSERCREDIT_TOP = "creditAppUserCreditTop";

    /**
     * 登录
     */
    public static final String SERVICE_URL_LOGIN_KEY = "creditUserLogin";

    /**
     * 快捷登录
     */
    public static final String SERVICE_URL_QUICKLOGIN = "creditUserQuickLogin";// 快捷登录

    /**
     * 注册协议
     */
    public static final String SERVICE_URL_REGISTERPROTOCAL_KEY = "register_protocol_url";

    /**
     * 注册
     */
    public static final String SERVICE_URL_REGISTER_KEY = "creditUserRegister";

    /**
     * 更换交易密码
     */
    public static final String SERVICR_URL_UPDATA_TRADE_PAW = "creditUserChangePaypassword";

    /**
     * 退出登录
     */
    public static final String SERVICE_URL_LOGOUT_KEY = "creditUserLogout";

    /**
     * 获取注册验证码
     */
    public static final String SERVICE_URL_GETVERIFYCODE_KEY = "creditUserRegGetCode";

    /**
     * 忘记(重置)密码
     */
    public static final String SERVICE_URL_FORGETPWD_KEY = "creditUserChangePwd";

    /**
     * 确认借款失败
     */
    public static final String SERVICE_URL_CONFIRMFAILED = "creditLoanConfirmFailedLoan";

    /**
     * 获取借款确认信息
     */
    public static final String SERVICE_URL_GET_LOAN_CONFIRM = "creditLoanGetConfirmLoan";

    /**
     * 放款审核 修改后
     */
    public static final String SERVICE_URL_GET_CONFIRM_LOAN_DETAIL = "creditLoanGetConfirmLoanGai";

    /**
     * 提现审核
     */
    public static final String SERVICE_URL_GET_LOAN_ACHIEVE_LOAN = "creditLoanAchieveLoan";

    /**
     * 申请借款
     */
    public static final String SERVICE_URL_REQUEST_LEND_KEY = "creditLoanApplyLoan";

    /**
     * 借款还款列表
     */
    public static final String SERVICE_URL_REPAYMENT_LIST = "creditLoanGetMyLoan";

    /**
     * 借款还款使用优惠券列表
     */
    public static final String SERVICE_URL_REPAYLIST_CANUSE_VOUCHER = "creditGetUserLoanList";

    /**
     * 使用优惠券
     */
    public static final String SERVICE_URL_USE_VOUCHER = "creditCouponDeductible";
    /**
     * 我的借款
     */
    public static final String SERVICE_URL_MY_LOAN = "creditLoanGetMyOrders";

    /**
     * 上传图片
     */
    public static final String SERVICE_URL_UPLOADIMAGE_KEY = "creditPictureUploadImage";

    /**
     * 保存芝麻信用授权结果
     */
    public static final String SERVICE_URL_ZMXYFEEDBACK_KEY = "creditZmMobileResultSave";

    /**
     * 芝麻用户积分
     */
    public static final String SERVICE_URL_GETCREDITPARM_KEY = "creditZmMobileApi";

    /**
     * 获取图片列表
     */
    public static final String SERVICE_URL_GETPICLIST_KEY = "creditPictureGetPicList";

    /**
     * 保存工作信息
     */
    public static final String SERVICE_URL_SAVE_WORKINFO_KEY = "creditCardSaveWorkInfo";

    /**
     * 重置密码
     */
    public static final String SERVICE_URL_RESETPWD_KEY = "creditUserResetPassword";

    /**
     * 核实重置密码短信验证码
     */
    public static final String SERVICE_URL_RESETPWD_VERIFY_KEY = "creditUserVerifyResetPassword";

    /**
     * 设置交易密码
     */
    public static final String SERVICE_URL_SETPAYPWD_KEY = "creditUserSetPaypassword";

    /**
     * 重置交易密码
     */
    public static final String SERVICE_URL_RESETPAYPWD_KEY = "creditUserResetPayPassword";

    /**
     * 获取联系人
     */
    public static final String SERVICE_URL_GETREATION_KEY = "creditCardGetContacts";

    /**
     * 保存联系人
     */
    public static final String SERVICE_URL_SAVECONTACTS_KEY = "creditCardSaveContacts";

    /**
     * 获取银行卡
     */
    public static final String SERVICE_URL_GETBANKS_KEY = "creditCardBankCardInfo";

    /**
     * 添加银行卡
     */
    public static final String SERVICE_URL_ADD_BANKCARD_KEY = "creditCardAddBankCard";

    /**
     * 报告列表
     */
    public static final String SERVICE_URL_REPORT_LIST = "creditReportList";

    /**
     * 获取重置密码验证码
     */
    public static final String SERVICE_URL_RESETPWD_GETVERIFYCODE_KEY = "creditUserResetPwdCode";

    /**
     * 借款额度列表
     */
    public static final String SERVICE_URL_LIMIT_LIST = "creditCardGetCardInfo";

    /**
     * 上传还款图片
     */
    public static final String SERVICE_URL_UPLOADIMG_REPAY_KEY = "creditPictureUploadImg";

    /**
     * 主页弹窗
     */
    public static final String SERVICE_URL_MAIN_DIALOG_KEY = "noticePopBox";

    /**
     * 获取个人信息详情
     */
    public static final String SERVICE_URL_GET_PERSONAL_DETAILS = "creditCardGetPersonInfo";

    /**
     * 收集登录信息 上传地理位置
     */
    public static final String SERVICR_URL_UPLOAD_LOCATION = "creditInfoUploadLocation";
    /**
     * 保存个人信息详情
     */
    public static final String SERVICE_URL_SAVE_PERSONAL_DETAILS = "creditCardSavePersonInfo";

    /**
     * 预上传资料
     */
    public static final String SERVICE_URL_UPLOAD_CONTENTS_PRE = "creditInfoUploadContentsPrepared";

    /**
     * 保存基础信息
     */
    public static final String SERVICE_URL_SAVE_PERSONAL_BASE = "creditInfoSavePersonInfo";

    /**
     * 上传资料
     */
    public static final String SERVICE_URL_UPDATA_INFO = "creditInfoUploadContents";

    /**
     * 上传百融评分
     */
    public static final String SERVICE_URL_BR_SDK = "BrSdk";

    /**
     * 上传采集信息
     */
    public static final String SERVICE_URL_PLATFORM_UPLOAD = "creditInfoCaptureUpload";

    /**
     * 授权上传支付宝数据
     */
    public static final String SERVICE_URL_ZFB_UPLOAD = "creditInfoCaptureAlipayInfoUpload";

    /**
     * 初始化 手机运营商授权
     */
    public static final String SERVICE_URL_CREDITINFOCAPTURE_INIT = "creditInfoCaptureInit";

    /**
     * 红圈
     */
    public static final String SERVICE_URL_REDROUND = "creditHotDot";

    /**
     * 获取工作信息
     */
    public static final String SERVICE_URL_GET_WORKINFO_KEY = "creditCardGetWorkInfo";

    /**
     * 反馈意见
     */
    public static final String SERVICE_URL_FEED_BACK = "creditInfoFeedback";

    /**
     * 新人红包
     */
    public static final String SERVICE_URL_NOTICE_MY_PACKET = "creditMyPacket";

    /**
     * 获取每一次随机数
     */
    public static final String SERVICE_URL_GET_APP_RANDOM = "creditAppRandom";

    /**
     * 优惠券列表
     */
    public static final String SERVICE_URL_NOTICE_MY_PACKET_SLOW = "creditMyCouponList";

    /**
     * 获取启动页信息
     */
    public static final String SERVICE_URL_NOTICE_START = "creditNoticeStartPop";

    /**
     * 我的红包
     */
    public static final String SERVICE_URL_MYPACKET = "creditMyPacket";

    /**
     * 我的
     */
    public static final String SERVICE_URL_MY_TAB = "creditUserGetInfo";

    /**
     * 自定义底部标签栏
     */
    public static final String SERVICE_URL_TAB_BAR_LIST = "creditTabBarList";

    /**
     * 弹窗列表
     */
    public static final String SERVICE_URL_NOTICEPOPLIST = "creditNoticePopList";

    /**
     * 提额记录
     */
    public static final String SERVICE_URL_GET_QUOTA_LOG = "discoverQuotaLog";

    /**
     * 设备信息上报
     */
    public static final String SERVICE_URL_DEVICE_REPOET = "creditAppDeviceReport";

    /**
     * 获取最后一条邀请人信息
     */
    public static final String SERVICE_URL_GET_INVITE_LAST = "creditCreditGetInviteLast";

    /**
     * 发送短信邀请
     */
    public static final String SERVICE_URL_SEND_INVITE_SMS = "creditSendInviteSms";

    /**
     * 查询邀请拆包信息
     */
    public static final String SERVICE_URL_GET_USER_INVITE_RED_PACK_LIST = "userInviteRedPackList";
    /**
     * 判断是否邀请有未拆包
     */
    public static final String SERVICE_URL_GET_USER_INVITE_RED_PACK_COUNT = "userInviteRedPackCount";
    /**
     * 获取弹窗金额
     */
    public static final String SERVICE_URL_GET_USER_INVITE_RED_PACK_POP_MOENY = "userInviteRedPackPopMoney";

    /**
     * 获取 红包查询详情 接口
     */
    public static final String SERVICE_URL_GET_USER_INVITE_RED_PACK_MONEY_LIST = "userInviteRedPackPopMoneyList";
    /**
     * 红包更新接口
     */
    public static final String SERVICE_URL_UPDATE_REDPACKET = "creditUpdateRedPacket";

    /**
     * 身份证识别
     */
    public static final String SERVICE_URL_FACE_PLUS_OCR = "FacePlusIdcard";

    /**
     * 获取公告列表
     */
    public static final String SERVICE_URL_GET_PUBLIC_NOTICE_LIST = "publicNoticeList";

    /**
     * 获取银行卡验证码
     */
    public static final String SERVICE_URL_GET_VERIFYCODE_BY_CARD = "creditCardGetCode";

    /**
     * 获取存管开户信息
     */
    public static final String SERVICE_URL_GET_DEPOSITT_OPEN_INFO = "creditCardGetDepositOpenInfo";

    /**
     * 存管开户
     */
    public static final String SERVICE_URL_DEPOSIT_OPEN = "CreditUserDepositOpen";

    /**
     * Prefix of the custom URI scheme; both links below are plain concatenations of it, so
     * changing it changes them too, and because all three are constants the joined text is fixed
     * at compile time.
     */
    public static final String SCHEME_URL_TAG = "rrcjapp://";

    public static final String SCHEME_URL_LOGIN = SCHEME_URL_TAG + "app.launch/login/onlyshequ";

    public static final String SCHEME_URL_LOGOUT = SCHEME_URL_TAG + "app.launch/outlogin/onlyshequ";

    /**
     * 社区免登录url
     */
    public static final String SERVICE_URL_COMMUNITY_KEY = "SERVICE_URL_COMMUNITY_KEY";


    private ConfigDetailBean bean;
}
