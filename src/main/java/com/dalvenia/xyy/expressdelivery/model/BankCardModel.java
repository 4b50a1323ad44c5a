/*
 * Plain data holder for the rider's bank cards: the outer object wraps the array under data, and
 * each Data entry holds one card's bank name, card number, holder name, identity number and mobile
 * as strings, with no checks or formatting.
 */
package com.dalvenia.xyy.expressdelivery.model;

import java.util.List;

/**
 * Reply of horseman/get_rider_bank: data is the array of the rider's bank cards.
 */
public class BankCardModel {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {

        private String bank;
        /**
         * Kept as text, so leading zeros survive and no numeric range limits how long the number
         * can be.
         */
        private String bank_no;
        private String name;
        private String idcard;
        private String mobile;

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getBank_no() {
            return bank_no;
        }

        public void setBank_no(String bank_no) {
            this.bank_no = bank_no;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
