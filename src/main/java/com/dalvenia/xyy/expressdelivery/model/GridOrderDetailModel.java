/*
 * Holds the grid manager's order detail reply: data is a Data that inherits every order field of
 * GoodsModel.Data and adds completion and cancel times, date texts, the site and rider ids, and a
 * nested RiderInfo. A caller reads the inherited fields and these additions from the same object.
 * Both data and rider_info need a null check before use.
 */
package com.dalvenia.xyy.expressdelivery.model;

import com.ixmelia.lib.model.BaseModel;

/**
 * Reply of WangGe/orderinfo: data is the order the grid manager sees, with GoodsModel's order fields. Unlike
 * GoodsModel, the times are top-level keys (receiver_time_date, not receive_time_date) and the rider is rider_info.
 */
public class GridOrderDetailModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Subclassing keeps one type for both order views, so code written against GoodsModel.Data
     * also accepts this Data.
     */
    public static class Data extends GoodsModel.Data {

        /**
         * Completion and cancel times, 0 while the order is open.
         */
        private long sure_time;
        private long cancel_time;
        /**
         * The rider of the order, null when there is none.
         */
        private RiderInfo rider_info;
        /**
         * The *_date fields are strings, separate from the numeric sure_time and cancel_time; a
         * missing key leaves its string null while the matching long stays 0.
         */
        private String receiver_time_date;
        private String dian_time_date;
        private String quhuo_time_date;
        private String sure_time_date;
        /**
         * site_id and rider_id are strings here, while the ids in the list rows are ints; compare
         * them as text or parse first.
         */
        private String site_id;
        private String rider_id;

        public long getSure_time() {
            return sure_time;
        }

        public void setSure_time(long sure_time) {
            this.sure_time = sure_time;
        }

        /**
         * Returns 0 both for an open order and when the key is absent, since a long field defaults
         * to 0.
         */
        public long getCancel_time() {
            return cancel_time;
        }

        public void setCancel_time(long cancel_time) {
            this.cancel_time = cancel_time;
        }

        public RiderInfo getRider_info() {
            return rider_info;
        }

        public void setRider_info(RiderInfo rider_info) {
            this.rider_info = rider_info;
        }

        public String getReceiver_time_date() {
            return receiver_time_date;
        }

        public void setReceiver_time_date(String receiver_time_date) {
            this.receiver_time_date = receiver_time_date;
        }

        public String getDian_time_date() {
            return dian_time_date;
        }

        public void setDian_time_date(String dian_time_date) {
            this.dian_time_date = dian_time_date;
        }

        public String getQuhuo_time_date() {
            return quhuo_time_date;
        }

        public void setQuhuo_time_date(String quhuo_time_date) {
            this.quhuo_time_date = quhuo_time_date;
        }

        public String getSure_time_date() {
            return sure_time_date;
        }

        public void setSure_time_date(String sure_time_date) {
            this.sure_time_date = sure_time_date;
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

        /**
         * RiderInfo carries its own rider_id beside Data.rider_id; the two are separate fields and
         * nothing here keeps them equal.
         */
        public static class RiderInfo {

            private String rider_name;
            private String rider_mobile;
            private String rider_id;

            public String getRider_name() {
                return rider_name;
            }

            public void setRider_name(String rider_name) {
                this.rider_name = rider_name;
            }

            public String getRider_mobile() {
                return rider_mobile;
            }

            public void setRider_mobile(String rider_mobile) {
                this.rider_mobile = rider_mobile;
            }

            public String getRider_id() {
                return rider_id;
            }

            public void setRider_id(String rider_id) {
                this.rider_id = rider_id;
            }
        }
    }
}
