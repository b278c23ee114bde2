package com.galvovo.mcc.repository.http.entity.app;

import java.util.List;

/**
 * Red dots of the account tab: the tags of the rows (MoreContentBean.ItemBean.tag) that show one.
 */
public class RedRoundBean {
    private List<String> tags;

    public List<String> getTags() { return tags; }
}
