package com.galvovo.mcc.lend.confirm;

import com.galvovo.mcc.repository.http.entity.app.DialogBean;

/**
 * Answer of getMyLoanSuccess; its other keys are read with org.json.
 */
public class LoanSuccessBean {
    private DialogBean dialog;

    public DialogBean getDialog() { return dialog; }
}
