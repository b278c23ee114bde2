/*
 * Outer certification answer; getItem returns the LiftQuotaBean it wraps, or null if absent.
 */
package com.galvovo.mcc.repository.http.entity.card;

public class LiftQuotaResponseBean {
    private LiftQuotaBean item;

    public LiftQuotaBean getItem() { return item; }
}
