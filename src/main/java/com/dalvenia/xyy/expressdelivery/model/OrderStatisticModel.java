package com.dalvenia.xyy.expressdelivery.model;

import com.ixmelia.lib.model.BaseModel;

import java.util.List;

/**
 * Reply of horseman/order_tongji: data holds one page of orders and the completed and cancelled
 * totals.
 */
public class OrderStatisticModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<ListData> list;
        private int complete_count;
        private int cancel_count;

        public List<ListData> getList() {
            return list;
        }

        public void setList(List<ListData> list) {
            this.list = list;
        }

        public int getComplete_count() {
            return complete_count;
        }

        public void setComplete_count(int complete_count) {
            this.complete_count = complete_count;
        }

        public int getCancel_count() {
            return cancel_count;
        }

        public void setCancel_count(int cancel_count) {
            this.cancel_count = cancel_count;
        }
    }

    public static class ListData {

        private int id;
        private int ps_id;
        private GoodsModel.Contact sender;
        private GoodsModel.Contact receiver;
        private String status_txt;
        /**
         * Text such as "0.000" or "0" when there is no premium.
         */
        private String premium_price;
        private String fee;
        private String expect_finish_date;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPs_id() {
            return ps_id;
        }

        public void setPs_id(int ps_id) {
            this.ps_id = ps_id;
        }

        public GoodsModel.Contact getSender() {
            return sender;
        }

        public void setSender(GoodsModel.Contact sender) {
            this.sender = sender;
        }

        public GoodsModel.Contact getReceiver() {
            return receiver;
        }

        public void setReceiver(GoodsModel.Contact receiver) {
            this.receiver = receiver;
        }

        public String getStatus_txt() {
            return status_txt;
        }

        public void setStatus_txt(String status_txt) {
            this.status_txt = status_txt;
        }

        public String getPremium_price() {
            return premium_price;
        }

        public void setPremium_price(String premium_price) {
            this.premium_price = premium_price;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getExpect_finish_date() {
            return expect_finish_date;
        }

        public void setExpect_finish_date(String expect_finish_date) {
            this.expect_finish_date = expect_finish_date;
        }
    }

}
