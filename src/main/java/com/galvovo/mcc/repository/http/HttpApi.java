/*
 * Exposes the app's server calls as five groups reached through static accessors, for example
 * HttpApi.loan().getMyOrders(tag, bean, callback). Every method passes its tag, a fixed
 * ServiceConfig key and its request bean to the private post helper, which hands them to
 * MyApplication's HTTP client. Results come back only through the HttpResultInterface callback,
 * never as return values. The group objects have no fields, so each call depends only on its
 * arguments.
 */
package com.galvovo.mcc.repository.http;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.repository.http.param.BaseRequestBean;
import com.galvovo.mcc.repository.http.param.app.PublicNoticeRequestBean;
import com.galvovo.mcc.repository.http.param.card.AddBankCardRequestBean;
import com.galvovo.mcc.repository.http.param.card.GetBCardPhoneVerifyRequestBean;
import com.galvovo.mcc.repository.http.param.card.GetBankListRequestBean;
import com.galvovo.mcc.repository.http.param.card.SaveContactsRequestBean;
import com.galvovo.mcc.repository.http.param.info.LiftQuotaRequestBean;
import com.galvovo.mcc.repository.http.param.loan.ApplyLoanRequestBean;
import com.galvovo.mcc.repository.http.param.loan.ApplySuccessBean;
import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanRequestBean;
import com.galvovo.mcc.repository.http.param.loan.OpenDepositBean;
import com.galvovo.mcc.repository.http.param.loan.QuotaRequestBean;
import com.galvovo.mcc.repository.http.param.loan.RepaymentRequestBean;
import com.galvovo.mcc.repository.http.param.user.GetFindPwdVerifyRequestBean;
import com.galvovo.mcc.repository.http.param.user.LoginRequestBean;
import com.galvovo.mcc.repository.http.param.user.MoreRequesBean;
import com.galvovo.mcc.repository.http.param.user.PayPwdRequestBean;
import com.galvovo.mcc.repository.http.param.user.RegisterPhoneRequestBean;
import com.galvovo.mcc.repository.http.param.user.RegisterRequestBean;
import com.galvovo.mcc.repository.http.param.user.getXYPCListRequestBean;

import static com.galvovo.mcc.util.ServiceConfig.*;

/**
 * The server calls, grouped by area. Each posts its request bean under its ServiceConfig key; the
 * first argument (the caller, or null) is the request's tag.
 */
public class HttpApi {
    /**
     * One object per group, built when the class loads; the accessors always return these same
     * objects.
     */
    private static final User USER = new User();
    private static final Card CARD = new Card();
    private static final Loan LOAN = new Loan();
    private static final App APP = new App();
    private static final Info INFO = new Info();

    public static User user() {
        return USER;
    }

    public static Card card() {
        return CARD;
    }

    public static Loan loan() {
        return LOAN;
    }

    public static App app() {
        return APP;
    }

    public static Info info() {
        return INFO;
    }

    /**
     * Every group method goes through this helper, so a change to how requests are sent belongs
     * here. The tag, key, bean and callback are passed along as given.
     */
    private static void post(Object tag, String key, Object bean, HttpResultInterface callback) {
        MyApplication.getHttp().post(tag, key, bean, callback);
    }

    public static class User {
        public void login(Object tag, LoginRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_LOGIN_KEY, bean, callback);
        }

        public void getVerifyCode4FindPwd(Object tag, GetFindPwdVerifyRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_RESETPWD_GETVERIFYCODE_KEY, bean, callback);
        }

        public void getVerifyCode4Register(Object tag, RegisterPhoneRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_GETVERIFYCODE_KEY, bean, callback);
        }

        /**
         * getUserInfo posts under the my-tab key, SERVICE_URL_MY_TAB, with a MoreRequesBean.
         */
        public void getUserInfo(Object tag, MoreRequesBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_MY_TAB, bean, callback);
        }

        public void register(Object tag, RegisterRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_REGISTER_KEY, bean, callback);
        }

        /**
         * forgetPwd takes RegisterRequestBean, the same bean type as register, but posts under its
         * own key.
         */
        public void forgetPwd(Object tag, RegisterRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_FORGETPWD_KEY, bean, callback);
        }

        /**
         * setPayPassword and resetPayPassword take the same bean type and differ only in their
         * key.
         */
        public void setPayPassword(Object tag, PayPwdRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_SETPAYPWD_KEY, bean, callback);
        }

        public void resetPayPassword(Object tag, PayPwdRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_RESETPAYPWD_KEY, bean, callback);
        }
    }

    public static class Card {
        /**
         * LiftQuotaRequestBean serves three keys: this one and both methods of Info.
         */
        public void getVerificationInfo(Object tag, LiftQuotaRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_LIMIT_LIST, bean, callback);
        }

        public void getVerifyCode4Card(Object tag, GetBCardPhoneVerifyRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_GET_VERIFYCODE_BY_CARD, bean, callback);
        }

        public void getBankCardInfo(Object tag, GetBankListRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_GETBANKS_KEY, bean, callback);
        }

        public void addBankCard(Object tag, AddBankCardRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_ADD_BANKCARD_KEY, bean, callback);
        }

        /**
         * Takes a plain BaseRequestBean, as getMyOrders, getNewIndex, getIndex and getHotDot also
         * do.
         */
        public void getContacts(Object tag, BaseRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_GETREATION_KEY, bean, callback);
        }

        public void saveContacts(Object tag, SaveContactsRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_SAVECONTACTS_KEY, bean, callback);
        }
    }

    public static class Loan {
        public void getConfirmLoan(Object tag, ConfirmLoanRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_GET_LOAN_CONFIRM, bean, callback);
        }

        public void getMyLoanSuccess(Object tag, ApplySuccessBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_GET_CONFIRM_LOAN_DETAIL, bean, callback);
        }

        public void userOpenDeposit(Object tag, OpenDepositBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_DEPOSIT_OPEN, bean, callback);
        }

        public void getMyLoanList(Object tag, RepaymentRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_REPAYMENT_LIST, bean, callback);
        }

        public void quotaManage(Object tag, QuotaRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_GET_QUOTA_LOG, bean, callback);
        }

        public void applyLoan(Object tag, ApplyLoanRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_REQUEST_LEND_KEY, bean, callback);
        }

        /**
         * TransactionRecordActivity calls this and reads the answer's list array with org.json.
         */
        public void getMyOrders(Object tag, BaseRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_MY_LOAN, bean, callback);
        }
    }

    public static class App {
        /**
         * getNewIndex and getIndex take the same bean type but post under different keys.
         */
        public void getNewIndex(Object tag, BaseRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_SUPER_LOAN_INDEX, bean, callback);
        }

        /**
         * HomePageFragment calls this on every resume and converts the answer to
         * NewHomeIndexResponseBean.
         */
        public void getIndex(Object tag, BaseRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_INDEX, bean, callback);
        }

        public void getHotDot(Object tag, BaseRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_REDROUND, bean, callback);
        }

        public void getPubilcNoticeList(Object tag, PublicNoticeRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_GET_PUBLIC_NOTICE_LIST, bean, callback);
        }

        public void getXYJCList(Object tag, getXYPCListRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_REPORT_LIST, bean, callback);
        }
    }

    public static class Info {
        public void getUserCreditTop(Object tag, LiftQuotaRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_CREDITAPPUSERCREDIT_TOP, bean, callback);
        }

        public void getAppActiveShowTop(Object tag, LiftQuotaRequestBean bean, HttpResultInterface callback) {
            post(tag, SERVICE_URL_ACTIVE_SHOW_TOP, bean, callback);
        }
    }
}
