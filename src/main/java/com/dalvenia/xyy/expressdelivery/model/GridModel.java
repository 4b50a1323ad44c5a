/*
 * Holds the grid list reply as an array under data; each DatasBean pairs a grid's int id and name
 * with its shouru kept as text. The class extends nothing, so data is its only member, null until
 * set.
 */
package com.dalvenia.xyy.expressdelivery.model;

import java.util.List;

/**
 * Reply of WangGe/wg_list: data is the array of grids with their income.
 */
public class GridModel {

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
         * Total income.
         */
        private String shouru;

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
         * Returns the raw text; parse it before any arithmetic or comparison.
         */
        public String getShouru() {
            return shouru;
        }

        public void setShouru(String shouru) {
            this.shouru = shouru;
        }
    }
}
