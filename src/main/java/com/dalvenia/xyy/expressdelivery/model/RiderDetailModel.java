/*
 * Holds the grid's rider list reply as an array under data; each DatasBean gives a rider's int id,
 * name, is_job flag, site name, shouru and mobile. The class extends nothing, so data is its only
 * member and stays null until set.
 */
package com.dalvenia.xyy.expressdelivery.model;

import java.util.List;

/**
 * Reply of WangGe/rider_list: data is the array of riders of a grid.
 */
public class RiderDetailModel {

    private List<DatasBean> data;

    public List<DatasBean> getData() {
        return data;
    }

    public void setData(List<DatasBean> data) {
        this.data = data;
    }

    public static class DatasBean {

        private int id;
        private String name;
        /**
         * 0 full-time, anything else part-time.
         */
        private int is_job;
        /**
         * Only the site's name is carried; this row has no site id.
         */
        private String site_name;
        /**
         * Total income.
         */
        private String shouru;
        /**
         * Kept as a string, so leading zeros or a plus sign survive.
         */
        private String mobile;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns 0 also when the key is missing, so an absent value reads as full-time.
         */
        public int getIs_job() {
            return is_job;
        }

        public void setIs_job(int is_job) {
            this.is_job = is_job;
        }

        public String getSite_name() {
            return site_name;
        }

        public void setSite_name(String site_name) {
            this.site_name = site_name;
        }

        public String getShouru() {
            return shouru;
        }

        public void setShouru(String shouru) {
            this.shouru = shouru;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
