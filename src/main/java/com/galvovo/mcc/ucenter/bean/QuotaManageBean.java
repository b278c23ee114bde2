/*
 * Holds one page of quota records with page-level totals (total_quota, total_incre, page_count)
 * kept exactly as received. There are only getters, so whatever fills an instance must set the
 * private fields directly.
 */
package com.galvovo.mcc.ucenter.bean;

import java.util.List;

/**
 * A page of quota records.
 */
public class QuotaManageBean {
    private String total_quota;
    private String total_incre;
    private int page_count;
    private List<Record> list;

    public String getTotal_quota() { return total_quota; }
    public String getTotal_incre() { return total_incre; }
    public int getPage_count() { return page_count; }
    public List<Record> getList() { return list; }

    /**
     * One row of the page; every value stays a string, with no parsing or formatting here.
     */
    public static class Record {
        private String date;
        private String title;
        private String desc;
        private String symbol;
        private String amount;

        public String getDate() { return date; }
        public String getTitle() { return title; }
        public String getDesc() { return desc; }
        public String getSymbol() { return symbol; }
        public String getAmount() { return amount; }
    }
}
