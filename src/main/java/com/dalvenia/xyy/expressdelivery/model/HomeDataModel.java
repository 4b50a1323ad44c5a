/*
 * Holds the rider's order list reply: data wraps one page as list plus the int count, and each row
 * is a ListData. ListData is the shared row type: NewGoodsModel.Data and
 * OrderStatisticModel.ListData extend it, so a field added or renamed here changes those types
 * too. Sender and receiver reuse GoodsModel.Contact rather than a type of their own.
 */
package com.dalvenia.xyy.expressdelivery.model;

import com.ixmelia.lib.model.BaseModel;

import java.util.List;

/**
 * Reply of horseman/orderlist: data is an object holding one page of orders (list) and count, the
 * number shown on the home badge.
 */
public class HomeDataModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Stays null until setList is called, so check it before iterating.
         */
        private List<ListData> list;
        /**
         * count has its own key rather than being list.size(), so it can differ from the rows on
         * this page; absent, it is 0.
         */
        private int count;

        public List<ListData> getList() {
            return list;
        }

        public void setList(List<ListData> list) {
            this.list = list;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * One order row of the rider's lists.
     */
    public static class ListData {

        /**
         * id and ps_id are ints, unlike the string rider and site ids of the grid models.
         */
        private int id;
        private int ps_id;
        private GoodsModel.Contact sender;
        private GoodsModel.Contact receiver;
        private String status_txt;
        private String type_txt;
        /**
         * Text such as "0.000" or "0" when there is no premium.
         */
        private String premium_price;
        /**
         * fee, like premium_price, is text, so amounts need parsing before sums or comparisons.
         */
        private String fee;
        /**
         * Server action codes: one code drives the main button, two codes drive the side and the
         * main button.
         */
        private List<Integer> button;
        /**
         * Kilometres.
         */
        private double distance;
        /**
         * Kilometres.
         */
        private double distance_site;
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

        public String getType_txt() {
            return type_txt;
        }

        public void setType_txt(String type_txt) {
            this.type_txt = type_txt;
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

        /**
         * Returns the held list itself, null when unset; a caller choosing buttons by its size
         * needs a null check first.
         */
        public List<Integer> getButton() {
            return button;
        }

        public void setButton(List<Integer> button) {
            this.button = button;
        }

        /**
         * Returns 0.0 when the key is absent, which reads the same as zero kilometres.
         */
        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getDistance_site() {
            return distance_site;
        }

        public void setDistance_site(double distance_site) {
            this.distance_site = distance_site;
        }

        /**
         * Returned as the string the reply holds; no parsing happens here.
         */
        public String getExpect_finish_date() {
            return expect_finish_date;
        }

        public void setExpect_finish_date(String expect_finish_date) {
            this.expect_finish_date = expect_finish_date;
        }
    }

}
