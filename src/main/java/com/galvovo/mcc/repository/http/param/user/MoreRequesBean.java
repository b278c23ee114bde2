/*
 * Account tab request without fields, posting no parameters of its own.
 */
package com.galvovo.mcc.repository.http.param.user;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class MoreRequesBean extends BaseRequestBean {
}
