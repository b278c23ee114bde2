/*
 * Reads the repayment tab answer in two levels. Item holds the banner, the ReapymentListBean loans
 * and two links, and BannerBean adds int button and status flags, a can_loan_time text and an
 * export link with its title.
 */
package com.galvovo.mcc.repository.http.entity.loan;

import java.util.List;

/**
 * Repayment tab data.
 */
public class ReapymentBean {
    private ItemBean item;

    public ItemBean getItem() { return item; }

    public static class ItemBean {
        private BannerBean banner;
        /**
         * Null, not empty, when never filled; check it before iterating.
         */
        private List<ReapymentListBean> list;
        private String detail_url;
        private String repayment_url;

        public BannerBean getBanner() { return banner; }
        public List<ReapymentListBean> getList() { return list; }
        public String getDetail_url() { return detail_url; }
        public String getRepayment_url() { return repayment_url; }
    }

    public static class BannerBean {
        /**
         * Int flags read 0 when never filled.
         */
        private int button;
        private int status;
        private String can_loan_time;
        private String export_title;
        private String export_url;

        public int getButton() { return button; }
        public int getStatus() { return status; }
        public String getCan_loan_time() { return can_loan_time; }
        public String getExport_title() { return export_title; }
        public String getExport_url() { return export_url; }
    }
}
