/*
 * Splits the confirmation into flat fields and nested beans for coupons, detail rows, deposit
 * state and fees. Only coupon_id, real_pay_pwd_status and Deposit.status have setters, so a screen
 * can change just those after parsing; BankInputPwdActivity later reads coupon_id back into its
 * apply request. A nested type added without Serializable would make writing the Intent fail at
 * runtime.
 */
package com.galvovo.mcc.repository.http.param.loan;

import java.io.Serializable;
import java.util.List;

/**
 * Loan confirmation data (the "item" of getConfirmLoan; a response, despite the package).
 * Travels in Intents, so it and everything it holds is Serializable.
 * loan_money (yuan, as ConfirmLoanRequestBean.money), period and card_type echo the request,
 * for the apply call of BankInputPwdActivity; money is the amount to repay.
 */
public class ConfirmLoanBean implements Serializable {
    private int loan_money;
    private int period;
    private int card_type;
    /**
     * Text, not an int like loan_money, so parse it before any arithmetic.
     */
    private String money;
    /**
     * The chosen coupon; setCoupon_id swaps it for another entry's coupon_id, and that value is
     * what the apply request sends.
     */
    private String coupon_id;
    /**
     * A separate int, not derived from the size of coupon_list.
     */
    private int coupon_total;
    private List<CouponListBean> coupon_list;
    /**
     * Has a setter, so once a screen updates it the value no longer reflects the server's answer.
     */
    private int real_pay_pwd_status;
    private String extra_tips;
    /**
     * Three link and label pairs matched by suffix: url_one goes with url_one_text, and so on.
     */
    private String url_one;
    private String url_one_text;
    private String url_two;
    private String url_two_text;
    private String url_three;
    private String url_three_text;
    /**
     * Three groups of name/value rows; each list is null on its own when never filled.
     */
    private OrderParams order_params;
    private Deposit deposit;
    private Fees fees;

    public int getLoan_money() { return loan_money; }
    public int getPeriod() { return period; }
    public int getCard_type() { return card_type; }
    public String getMoney() { return money; }
    public String getCoupon_id() { return coupon_id; }
    public void setCoupon_id(String coupon_id) { this.coupon_id = coupon_id; }
    public int getCoupon_total() { return coupon_total; }
    public List<CouponListBean> getCoupon_list() { return coupon_list; }
    public int getReal_pay_pwd_status() { return real_pay_pwd_status; }
    public void setReal_pay_pwd_status(int real_pay_pwd_status) { this.real_pay_pwd_status = real_pay_pwd_status; }
    public String getExtra_tips() { return extra_tips; }
    public String getUrl_one() { return url_one; }
    public String getUrl_one_text() { return url_one_text; }
    public String getUrl_two() { return url_two; }
    public String getUrl_two_text() { return url_two_text; }
    public String getUrl_three() { return url_three; }
    public String getUrl_three_text() { return url_three_text; }
    public OrderParams getOrder_params() { return order_params; }
    public Deposit getDeposit() { return deposit; }
    public Fees getFees() { return fees; }

    /**
     * One coupon; amount is a double while loan_amount is text, and amount_is_float is an int flag
     * carried beside them.
     */
    public static class CouponListBean implements Serializable {
        private String coupon_id;
        private String coupon_name;
        private String coupon_type_name;
        private String time;
        private int days_remain;
        private String loan_amount;
        private int amount_is_float;
        private double amount;

        // returns the stored instance: the caller compares it with ==
        public String getCoupon_id() { return coupon_id; }
        public String getCoupon_name() { return coupon_name; }
        public String getCoupon_type_name() { return coupon_type_name; }
        public String getTime() { return time; }
        public int getDays_remain() { return days_remain; }
        public String getLoan_amount() { return loan_amount; }
        public int getAmount_is_float() { return amount_is_float; }
        public double getAmount() { return amount; }
    }

    /** A name/value row of the loan details. */
    public static class ConfirmLoanItem implements Serializable {
        private String name;
        private String value;

        public String getName() { return name; }
        public String getValue() { return value; }
    }

    public static class OrderParams implements Serializable {
        private List<ConfirmLoanItem> list1;
        private List<ConfirmLoanItem> list2;
        private List<ConfirmLoanItem> list3;

        public List<ConfirmLoanItem> getList1() { return list1; }
        public List<ConfirmLoanItem> getList2() { return list2; }
        public List<ConfirmLoanItem> getList3() { return list3; }
    }

    /** Deposit (存管) account state. */
    public static class Deposit implements Serializable {
        private int status;
        private String bankcard;
        private String phone_num;
        private String protocol_url1;
        private String protocol_url2;
        private String about_deposit;

        public int getStatus() { return status; }
        /**
         * The only deposit setter. An Activity that received the bean by Intent holds a
         * deserialized copy, so setting it there leaves the sender's instance unchanged.
         */
        public void setStatus(int status) { this.status = status; }
        public String getBankcard() { return bankcard; }
        public String getPhone_num() { return phone_num; }
        public String getProtocol_url1() { return protocol_url1; }
        public String getProtocol_url2() { return protocol_url2; }
        public String getAbout_deposit() { return about_deposit; }
    }

    /** Fee rates, e.g. "0.01". */
    public static class Fees implements Serializable {
        /**
         * All five are strings, so rates such as the example need parsing before use.
         */
        private String approve_fees;
        private String channel_service_fees;
        private String management_fees;
        private String platform_service_fees;
        private String desc;

        public String getApprove_fees() { return approve_fees; }
        public String getChannel_service_fees() { return channel_service_fees; }
        public String getManagement_fees() { return management_fees; }
        public String getPlatform_service_fees() { return platform_service_fees; }
        public String getDesc() { return desc; }
    }
}
