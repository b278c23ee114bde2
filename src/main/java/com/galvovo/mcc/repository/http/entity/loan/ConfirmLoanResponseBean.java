/*
 * Outer confirm-loan answer; its item is the ConfirmLoanBean from the param package.
 */
package com.galvovo.mcc.repository.http.entity.loan;

import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanBean;

public class ConfirmLoanResponseBean {
    private ConfirmLoanBean item;

    public ConfirmLoanBean getItem() { return item; }
}
