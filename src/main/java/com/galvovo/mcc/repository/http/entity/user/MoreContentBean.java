package com.galvovo.mcc.repository.http.entity.user;

import java.util.List;

/**
 * Account tab: credit info and the rows of the list.
 */
public class MoreContentBean {
    private CreditInfoBean credit_info;
    private List<ItemBean> item_list;

    public CreditInfoBean getCredit_info() { return credit_info; }
    public List<ItemBean> getItem_list() { return item_list; }

    /** Limits in fen. */
    public static class CreditInfoBean {
        private int card_amount;
        private int card_unused_amount;

        public int getCard_amount() { return card_amount; }
        public int getCard_unused_amount() { return card_unused_amount; }
    }

    /** One row: tag is matched against RedRoundBean.getTags(). */
    public static class ItemBean {
        private String tag;
        private String title;
        private String url;

        public String getTag() { return tag; }
        public String getTitle() { return title; }
        public String getUrl() { return url; }
    }
}
