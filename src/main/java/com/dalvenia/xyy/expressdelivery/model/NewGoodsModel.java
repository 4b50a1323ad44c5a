package com.dalvenia.xyy.expressdelivery.model;

import java.util.List;

/**
 * Reply of WangGe/orderlist: data is the array of orders of the manager's grids.
 */
public class NewGoodsModel {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {

        private int id;
        private int ps_id;
        private GoodsModel.Contact sender;
        private GoodsModel.Contact receiver;
        private String status_txt;
        /**
         * Null when no rider has the order.
         */
        private String rider_name_new;
        /**
         * Completion and cancel times, 0 while the order is open.
         */
        private long sure_time;
        private long cancel_time;
        private String expect_finish_date;
        private String site_id;
        private String rider_id;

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

        public String getRider_name_new() {
            return rider_name_new;
        }

        public void setRider_name_new(String rider_name_new) {
            this.rider_name_new = rider_name_new;
        }

        public long getSure_time() {
            return sure_time;
        }

        public void setSure_time(long sure_time) {
            this.sure_time = sure_time;
        }

        public long getCancel_time() {
            return cancel_time;
        }

        public void setCancel_time(long cancel_time) {
            this.cancel_time = cancel_time;
        }

        public String getExpect_finish_date() {
            return expect_finish_date;
        }

        public void setExpect_finish_date(String expect_finish_date) {
            this.expect_finish_date = expect_finish_date;
        }

        public String getSite_id() {
            return site_id;
        }

        public void setSite_id(String site_id) {
            this.site_id = site_id;
        }

        public String getRider_id() {
            return rider_id;
        }

        public void setRider_id(String rider_id) {
            this.rider_id = rider_id;
        }
    }

}
