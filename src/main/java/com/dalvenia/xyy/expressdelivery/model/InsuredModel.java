/*
 * Holds the insurance payment reply: data pairs one page of Insured rows with total, and each row
 * has a creation time and a balance. All three values are strings, so sums or sorting need parsing
 * first; list is null until set.
 */
package com.dalvenia.xyy.expressdelivery.model;

import com.ixmelia.lib.model.BaseModel;

import java.util.List;

/**
 * Reply of horseman/insured_list: data holds the month's total and one page of insurance payments.
 */
public class InsuredModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<Insured> list;
        /**
         * total is the reply's own figure, not a sum of list, which holds only one page.
         */
        private String total;

        public List<Insured> getList() {
            return list;
        }

        public void setList(List<Insured> list) {
            this.list = list;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    public static class Insured {

        private String create_time;
        private String balance;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}
