/*
 * Bank list request without fields, posting no parameters of its own.
 */
package com.galvovo.mcc.repository.http.param.card;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class GetBankListRequestBean extends BaseRequestBean {
}
