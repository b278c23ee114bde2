/*
 * One loan with every value kept as a string, the overdue flag and day count included, so any sum
 * or comparison of amounts needs parsing first.
 */
package com.galvovo.mcc.repository.http.entity.loan;

/**
 * One loan to repay.
 */
public class ReapymentListBean {
    /**
     * Compare it as a string; it is not a boolean.
     */
    private String is_overdue;
    private String overdue_day;
    private String late_fee;
    private String plan_repayment_time;
    private String debt;
    private String principal;
    private String coupon_fee;
    private String true_total_money;

    public String getIs_overdue() { return is_overdue; }
    public String getOverdue_day() { return overdue_day; }
    public String getLate_fee() { return late_fee; }
    public String getPlan_repayment_time() { return plan_repayment_time; }
    public String getDebt() { return debt; }
    public String getPrincipal() { return principal; }
    public String getCoupon_fee() { return coupon_fee; }
    public String getTrue_total_money() { return true_total_money; }
}
