package com.galvovo.mcc.repository.http.entity.xypc;

import java.util.List;

/**
 * A page of credit reports.
 */
public class CreditReportListResponseBean {
    private List<ReportBean> item;
    private boolean is_end;

    public List<ReportBean> getItem() { return item; }
    // named getIs_end so that Kotlin sees the property is_end
    public boolean getIs_end() { return is_end; }

    public static class ReportBean {
        private int status;
        private String created_at;
        private String pay_msg;
        private String url;

        public int getStatus() { return status; }
        public String getCreated_at() { return created_at; }
        public String getPay_msg() { return pay_msg; }
        public String getUrl() { return url; }
    }
}
