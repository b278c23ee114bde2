package com.galvovo.mcc.repository.http.param;

/**
 * Base of the request beans: every non-null field of a bean is posted as a form parameter.
 */
public class BaseRequestBean {
}
