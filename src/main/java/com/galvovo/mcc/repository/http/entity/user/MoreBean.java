/*
 * Outer account-tab answer; item holds the MoreContentBean with the credit info and the rows.
 */
package com.galvovo.mcc.repository.http.entity.user;

public class MoreBean {
    private MoreContentBean item;

    public MoreContentBean getItem() { return item; }
}
