/*
 * Repayment request without fields, adding no parameters of its own.
 */
package com.galvovo.mcc.repository.http.param.loan;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class RepaymentRequestBean extends BaseRequestBean {
}
