package com.galvovo.backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * State of the backend stand-in (see BackendServer): the reference data and the accounts, read by Gson
 * from backend/data.json and then changed by the calls. Amounts are whole yuan unless named otherwise;
 * dates in the file are given as days before the server's start.
 */
class BackendData {
    int page_size;
    int review_minutes;
    String late_fee_rate;
    int initial_credit;
    List<Integer> amounts;
    List<Day> order_days;
    Map<String, String> fee_parts;
    String fee_desc;
    List<Bank> banks;
    String bank_tips;
    List<Product> products;
    List<Notice> notices;
    List<Coupon> coupons;
    List<CertItem> cert_items;
    JsonObject list_name;
    String[] agreement;
    String[] act_info;
    Map<String, String> ad_dialog;
    String[] refuse_export;
    Map<String, String[]> pages;
    List<Account> accounts;

    static class Day {
        int day_count;
        String interest_rate;
    }

    static class Bank {
        int bank_id;
        String bank_name;
        int is_supprot_withhold;
    }

    static class Product {
        String id, name, logo, interest_rate, desc, loan_min, loan_max;
        boolean recommend;
    }

    static class Notice {
        String id, position_id, title, url;
    }

    static class CertItem {
        String key, title, subtitle;
        int tag, type;
    }

    static class Contact {
        String name, mobile;
    }

    static class Card {
        int bank_id;
        String card_no, phone;
    }

    static class Coupon {
        String id, name, type_name;
        double amount;
        int min_loan, valid_days, days_ago;
        boolean used;
        transient LocalDate issued;

        LocalDate expires() {
            return issued.plusDays(valid_days);
        }
    }

    static class Quota {
        String title, desc;
        int amount, days_ago;
        transient LocalDate date;
    }

    static class Report {
        String id;
        int status, days_ago;
        transient LocalDate date;
    }

    /** status in the file: review, refused, loan (paid out, to repay) or repaid. */
    static class Loan {
        String order_id, status;
        int money, period, days_ago;
        int wait_days;
        String fee, coupon_fee = "0.00";
        transient LocalDateTime applied;

        /** A loan under review is paid out once review_minutes have passed since it was applied for. */
        String state(BackendData d, LocalDateTime now) {
            if ("review".equals(status) && !applied.plusMinutes(d.review_minutes).isAfter(now)) {
                return "loan";
            }
            return status;
        }

        LocalDate planDate(BackendData d) {
            LocalDateTime paid = "review".equals(status) ? applied.plusMinutes(d.review_minutes) : applied;
            return paid.toLocalDate().plusDays(period);
        }

        long overdueDays(BackendData d, LocalDate today) {
            return Math.max(0, ChronoUnit.DAYS.between(planDate(d), today));
        }

        BigDecimal lateFee(BackendData d, LocalDate today) {
            return new BigDecimal(money).multiply(new BigDecimal(d.late_fee_rate))
                    .multiply(new BigDecimal(overdueDays(d, today))).setScale(2, RoundingMode.HALF_UP);
        }

        /** Days left before a refused user may apply again: "-1" never, "0" now. */
        String canLoanTime(LocalDate today) {
            if (wait_days < 0) {
                return "-1";
            }
            return String.valueOf(Math.max(0, wait_days - ChronoUnit.DAYS.between(applied.toLocalDate(), today)));
        }
    }

    static class Account {
        String phone, password, pay_password, real_name;
        Contact contact;
        Card card;
        int deposit = 1;
        int card_type = 1;
        boolean partner, box_seen;
        List<String> done = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<Loan> loans = new ArrayList<>();
        List<Quota> quota = new ArrayList<>();
        List<Report> reports = new ArrayList<>();
        transient String depositPhone;

        boolean done(String key) {
            switch (key) {
                case "personal":
                    return real_name != null;
                case "contact":
                    return contact != null;
                case "bank":
                    return card != null;
                case "card":
                    return credit() > 0;
                default:
                    return done.contains(key);
            }
        }

        boolean baseDone(BackendData d) {
            for (CertItem item : d.cert_items) {
                if (item.type == 1 && !done(item.key)) {
                    return false;
                }
            }
            return true;
        }

        /** The credit limit is the sum of the quota records. */
        int credit() {
            int sum = 0;
            for (Quota q : quota) {
                sum += q.amount;
            }
            return sum;
        }

        Loan newest() {
            Loan newest = null;
            for (Loan l : loans) {
                if (newest == null || l.applied.isAfter(newest.applied)) {
                    newest = l;
                }
            }
            return newest;
        }

        /** Credit less what loans under review or to repay hold. */
        int unused(BackendData d, LocalDateTime now) {
            int unused = credit();
            for (Loan l : loans) {
                String s = l.state(d, now);
                if ("review".equals(s) || "loan".equals(s)) {
                    unused -= l.money;
                }
            }
            return Math.max(0, unused);
        }

        /** Why no new loan may be applied for now, or null. */
        String blocked(BackendData d, LocalDateTime now) {
            Loan l = newest();
            String s = l == null ? "" : l.state(d, now);
            if ("review".equals(s) || "loan".equals(s)) {
                return "您还有一笔借款尚未完成";
            }
            if ("refused".equals(s)) {
                String wait = l.canLoanTime(now.toLocalDate());
                if ("-1".equals(wait)) {
                    return "很抱歉，您暂时无法借款";
                }
                if (!"0".equals(wait)) {
                    return "请" + wait + "天后再申请";
                }
            }
            return null;
        }
    }
}
