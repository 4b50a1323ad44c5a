/*
 * Wraps a list of DatasBean records with the same fields as GridIncomeModel's records:
 * identifiers, site and name strings, amounts, a creation time, text and an order serial. It only
 * stores values, with no checks, and like GridIncomeModel it does not extend BaseModel.
 */
package com.dalvenia.xyy.expressdelivery.model;

import java.util.List;

public class RiderIncomeModel {

    /**
     * Null until setData is called; getData returns the stored list itself, so adding or removing
     * elements through it changes what this model holds.
     */
    private List<DatasBean> data;

    public List<DatasBean> getData() {
        return data;
    }

    public void setData(List<DatasBean> data) {
        this.data = data;
    }

    /**
     * Static nested and field-for-field identical to GridIncomeModel.DatasBean, yet a separate
     * type, so code written for one cannot take the other.
     */
    public static class DatasBean {
        /**
         * id, q_wg_id and s_wg_id are ints that read 0 when never set; the remaining fields are
         * Strings that read null.
         */
        private int id;
        private String qu_site;
        private String song_site;
        private String wg_total;
        private String rider_total;
        private int q_wg_id;
        private int s_wg_id;
        /**
         * total, wg_total and rider_total are separate strings; this class neither parses them nor
         * computes one from the others.
         */
        private String total;
        private String create_time;
        /**
         * shop_name and order_sn set these records apart from GridOrderModel's, which have
         * sender_name and sn instead.
         */
        private String shop_name;
        private String wg_name;
        private String txt;
        private String order_sn;

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getQu_site() {
            return qu_site;
        }

        public void setQu_site(String qu_site) {
            this.qu_site = qu_site;
        }

        public String getSong_site() {
            return song_site;
        }

        public void setSong_site(String song_site) {
            this.song_site = song_site;
        }

        public String getWg_total() {
            return wg_total;
        }

        public void setWg_total(String wg_total) {
            this.wg_total = wg_total;
        }

        public String getRider_total() {
            return rider_total;
        }

        public void setRider_total(String rider_total) {
            this.rider_total = rider_total;
        }

        public int getQ_wg_id() {
            return q_wg_id;
        }

        public void setQ_wg_id(int q_wg_id) {
            this.q_wg_id = q_wg_id;
        }

        public int getS_wg_id() {
            return s_wg_id;
        }

        public void setS_wg_id(int s_wg_id) {
            this.s_wg_id = s_wg_id;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getWg_name() {
            return wg_name;
        }

        public void setWg_name(String wg_name) {
            this.wg_name = wg_name;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }
    }
}
