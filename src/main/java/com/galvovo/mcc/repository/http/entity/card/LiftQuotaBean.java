/*
 * Gathers the certification page into nested header, footer, activity and agreement beans, a flat
 * list of LiftQuotaDetailBean items and a few flags. Every member has a getter and none has a
 * setter, so the contents are fixed once parsed. list_name is kept as raw JSON text, so the caller
 * parses it itself to get section titles.
 */
package com.galvovo.mcc.repository.http.entity.card;

import java.util.List;

/**
 * Certification center data ("item" of the answer).
 */
public class LiftQuotaBean {
    private Header header;
    private Footer footer;
    private ActInfo act_info;
    private int real_verify_status;
    private String message_box;
    // JSON text of an object keyed by section tag ("1", "2", ...), each value with a "title"
    private String list_name;
    /**
     * Items of every section sit in one list; LiftQuotaDetailBean.tag is an int while the
     * list_name keys are text, so matching an item to a list_name entry needs a conversion such as
     * String.valueOf(tag).
     */
    private List<LiftQuotaDetailBean> list;
    /**
     * The one camel-case field; it reads false when never filled.
     */
    private boolean showReadContactsTip;
    private Agreement agreement;

    public Header getHeader() { return header; }
    public Footer getFooter() { return footer; }
    public ActInfo getAct_info() { return act_info; }
    public int getReal_verify_status() { return real_verify_status; }
    public String getMessage_box() { return message_box; }
    public String getList_name() { return list_name; }
    public List<LiftQuotaDetailBean> getList() { return list; }
    public boolean isShowReadContactsTip() { return showReadContactsTip; }
    public Agreement getAgreement() { return agreement; }

    /**
     * Top area: an int status, title and data texts, and an active link title with its URL.
     */
    public static class Header {
        private int status;
        private String title;
        private String data;
        private String active_title;
        private String active_url;

        public int getStatus() { return status; }
        public String getTitle() { return title; }
        public String getData() { return data; }
        public String getActive_title() { return active_title; }
        public String getActive_url() { return active_url; }
    }

    /**
     * Bottom area: a title with an int status and an int card_type, both 0 when unset.
     */
    public static class Footer {
        private String title;
        private int status;
        private int card_type;

        public String getTitle() { return title; }
        public int getStatus() { return status; }
        public int getCard_type() { return card_type; }
    }

    public static class ActInfo {
        private String act_url;
        private String act_logo;

        public String getAct_url() { return act_url; }
        public String getAct_logo() { return act_logo; }
    }

    public static class Agreement {
        private String title;
        private String link;

        public String getTitle() { return title; }
        public String getLink() { return link; }
    }
}
