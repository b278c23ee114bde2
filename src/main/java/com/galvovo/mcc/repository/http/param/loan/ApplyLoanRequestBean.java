/*
 * Loan application form that BankInputPwdActivity fills from ConfirmLoanBean plus the typed
 * password. The three ints are always posted, as 0 if unset, while coupon_id and pay_password drop
 * out when null.
 */
package com.galvovo.mcc.repository.http.param.loan;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class ApplyLoanRequestBean extends BaseRequestBean {
    private int money;
    private int period;
    private int card_type;
    private String coupon_id;
    private String pay_password;

    public void setMoney(int money) { this.money = money; }
    public void setPeriod(int period) { this.period = period; }
    public void setCard_type(int card_type) { this.card_type = card_type; }
    public void setCoupon_id(String coupon_id) { this.coupon_id = coupon_id; }
    public void setPay_password(String pay_password) { this.pay_password = pay_password; }
}
