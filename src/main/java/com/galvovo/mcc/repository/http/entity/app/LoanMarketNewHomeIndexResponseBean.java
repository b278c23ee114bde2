/*
 * Carries the home-tab answer in private fields with getters only: two credit strings, marquee
 * texts, two links and a list of HomeProductBean products. With no setters or constructor, the
 * fields can only be filled reflectively, and any field that stays unfilled reads as null.
 */
package com.galvovo.mcc.repository.http.entity.app;

import java.util.List;

/**
 * Home tab: credit header, marquee texts and recommended loan products.
 */
public class LoanMarketNewHomeIndexResponseBean {
    private String available_credit;
    private String total_credit;
    private List<String> marquee;
    private String products_url;
    private String credit_url;
    /**
     * Null rather than empty when never filled, so check it before iterating.
     */
    private List<HomeProductBean> recommend_products;

    public String getAvailable_credit() { return available_credit; }
    public String getTotal_credit() { return total_credit; }
    public List<String> getMarquee() { return marquee; }
    public String getProducts_url() { return products_url; }
    public String getCredit_url() { return credit_url; }
    public List<HomeProductBean> getRecommend_products() { return recommend_products; }

    /**
     * One product; its rate and loan bounds are strings, so comparing or adding them needs parsing
     * first.
     */
    public static class HomeProductBean {
        private String name;
        private String logo;
        private String url;
        private String interest_rate;
        private String desc;
        private String loan_min;
        private String loan_max;

        public String getName() { return name; }
        public String getLogo() { return logo; }
        public String getUrl() { return url; }
        public String getInterest_rate() { return interest_rate; }
        public String getDesc() { return desc; }
        public String getLoan_min() { return loan_min; }
        public String getLoan_max() { return loan_max; }
    }
}
