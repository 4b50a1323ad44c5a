/*
 * Holds the grid manager's order list as an array under data; each Data is a rider order row
 * (HomeDataModel.ListData) plus rider name, completion and cancel times, and string site and rider
 * ids. The class extends nothing, so data is its only member.
 */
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

    /**
     * Inheriting ListData gives each row every field declared there, such as button and distance.
     */
    public static class Data extends HomeDataModel.ListData {

        /**
         * Null when no rider has the order.
         */
        private String rider_name_new;
        /**
         * Completion and cancel times, 0 while the order is open.
         */
        private long sure_time;
        /**
         * As in GridOrderDetailModel.Data, sure_time and cancel_time are longs that read 0 when
         * the key is missing, so 0 cannot tell an open order from an absent value.
         */
        private long cancel_time;
        private String site_id;
        private String rider_id;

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
