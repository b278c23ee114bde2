/*
 * Notice request without fields, so it posts no parameters of its own.
 */
package com.galvovo.mcc.repository.http.param.app;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class PublicNoticeRequestBean extends BaseRequestBean {
}
