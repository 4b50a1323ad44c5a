/*
 * Wraps a list of DatasBean order records: identifiers, a sender name, site strings, a serial
 * string, amounts, a creation time and text, all stored and returned without checks or conversion.
 * It does not extend BaseModel, and the getters hand back the stored references unchanged.
 */
package com.dalvenia.xyy.expressdelivery.model;

import java.util.List;

public class GridOrderModel {

    /**
     * Null until setData runs, so callers iterating getData must allow for null as well as an
     * empty list.
     */
    private List<DatasBean> data;

    public List<DatasBean> getData() {
        return data;
    }

    public void setData(List<DatasBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created on its own. Compared with the DatasBean in
     * GridIncomeModel it carries sender_name and sn instead of shop_name and order_sn, so the two
     * record types are not interchangeable.
     */
    public static class DatasBean {
        /**
         * id, q_wg_id and s_wg_id read 0 when never set.
         */
        private int id;
        private String sender_name;
        private String qu_site;
        private String song_site;
        private String sn;
        private String wg_total;  // 兼职咨询费
        private String rider_total;
        private int q_wg_id;
        private int s_wg_id;
        /**
         * Amount fields such as wg_total, rider_total and total are strings; parsing them to
         * numbers, and handling a null or non-numeric value, is left to the caller.
         */
        private String total;
        private String create_time;
        private String wg_name;
        private String txt;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSender_name() {
            return sender_name;
        }

        public void setSender_name(String sender_name) {
            this.sender_name = sender_name;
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

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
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
    }
}
