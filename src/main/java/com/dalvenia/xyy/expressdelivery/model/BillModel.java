package com.dalvenia.xyy.expressdelivery.model;

import java.util.List;

/**
 * Reply of horseman/balance_list: data is the array of balance changes.
 */
public class BillModel {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * balance is shown with "+" when flag and is_view are both 0 or is_view is 2, 3 or 8, and with
     * "-" otherwise. sy_money is the balance left after the change.
     */
    public static class Data {

        private String remark;
        private String create_time;
        private int flag;
        private int is_view;
        private String balance;
        private String sy_money;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getIs_view() {
            return is_view;
        }

        public void setIs_view(int is_view) {
            this.is_view = is_view;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getSy_money() {
            return sy_money;
        }

        public void setSy_money(String sy_money) {
            this.sy_money = sy_money;
        }
    }
}
