/*
 * Plain data holder for a list of withdrawals: the outer object only wraps the array under data,
 * and each Data entry is one withdrawal with its title, creation time, amount, status code with
 * its display text, and reason. Amounts and times stay strings, so nothing here parses or formats
 * them.
 */
package com.dalvenia.xyy.expressdelivery.model;

import java.util.List;

/**
 * Reply of horseman/cash_list: data is the array of withdrawals.
 */
public class BalanceRecordModel {

    /**
     * Null until set; nothing here turns a missing array into an empty list.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {

        private String title;
        private String create_time;
        /**
         * Kept as text, so the amount is shown as stored and is not rounded here.
         */
        private String amount;
        private String status_txt;
        /**
         * 0, 1 or 2; 2 is a failed withdrawal, explained by reason.
         */
        private int status;
        private String reason;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getStatus_txt() {
            return status_txt;
        }

        public void setStatus_txt(String status_txt) {
            this.status_txt = status_txt;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
