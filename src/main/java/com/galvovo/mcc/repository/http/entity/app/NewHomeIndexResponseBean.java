/*
 * Holds the borrow card answer: selectable amounts as text, int bounds and unused amount, a
 * strategy string and the offered terms as LoanDetailBean entries, all read through getters only.
 */
package com.galvovo.mcc.repository.http.entity.app;

import java.util.List;

/**
 * Borrow card data (creditAppIndex). Amounts are in fen.
 */
public class NewHomeIndexResponseBean {
    private List<String> amounts;
    /**
     * Ints read 0 when never filled, so a missing bound cannot be told apart from a real 0.
     */
    private int amounts_min;
    private int amounts_max;
    private int unused_amount;
    private int amount_button;
    private String loan_strategy;
    private List<LoanDetailBean> order_days;

    public List<String> getAmounts() { return amounts; }
    public int getAmounts_min() { return amounts_min; }
    public int getAmounts_max() { return amounts_max; }
    public int getUnused_amount() { return unused_amount; }
    public int getAmount_button() { return amount_button; }
    public String getLoan_strategy() { return loan_strategy; }
    public List<LoanDetailBean> getOrder_days() { return order_days; }

    /** One loan term. */
    public static class LoanDetailBean {
        private int day_count;
        private String interest_rate;

        public int getDay_count() { return day_count; }
        public String getInterest_rate() { return interest_rate; }
    }
}
