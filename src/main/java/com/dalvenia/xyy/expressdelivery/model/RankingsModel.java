/*
 * Holds a ranking result as a chain of inner classes: RankingsModel holds one Ranking, which holds
 * a text, a list of Data entries and a single RIDERINFO record. Data and RIDERINFO carry the same
 * six fields but are separate types; Data is nested in RankingsModel while RIDERINFO is nested in
 * Ranking. No values are computed, and rank and counts are stored as given.
 */
package com.dalvenia.xyy.expressdelivery.model;

import com.ixmelia.lib.model.BaseModel;

import java.util.List;

public class RankingsModel extends BaseModel {

    /**
     * Null until setData is called, so getData().getList() throws NullPointerException if no
     * Ranking was stored.
     */
    private Ranking data;

    public Ranking getData() {
        return data;
    }

    public void setData(Ranking data) {
        this.data = data;
    }

    /**
     * Non-static inner class: building one needs an enclosing RankingsModel, e.g. model.new
     * Ranking().
     */
    public class Ranking{

        /**
         * Public as well as reachable through getTxt and setTxt, so direct field writes bypass the
         * setter.
         */
        public String txt;

        private List<Data> list;
        private RIDERINFO rider_info;

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public List<Data> getList() {
            return list;
        }

        public void setList(List<Data> list) {
            this.list = list;
        }

        public RIDERINFO getRider_info() {
            return rider_info;
        }

        public void setRider_info(RIDERINFO rider_info) {
            this.rider_info = rider_info;
        }

        /**
         * Inner class of Ranking, so an instance needs a Ranking, which in turn needs a
         * RankingsModel. Its fields match Data's, but a Data entry cannot be assigned to
         * rider_info without copying each field.
         */
        public class RIDERINFO{
            private String rider_name;
            private int rider_id;
            private int order_count;
            private int on_time_count;
            private int rank;
            private String lv;

            public String getRider_name() {
                return rider_name;
            }

            public void setRider_name(String rider_name) {
                this.rider_name = rider_name;
            }

            public int getRider_id() {
                return rider_id;
            }

            public void setRider_id(int rider_id) {
                this.rider_id = rider_id;
            }

            public int getOrder_count() {
                return order_count;
            }

            public void setOrder_count(int order_count) {
                this.order_count = order_count;
            }

            public int getOn_time_count() {
                return on_time_count;
            }

            public void setOn_time_count(int on_time_count) {
                this.on_time_count = on_time_count;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public String getLv() {
                return lv;
            }

            public void setLv(String lv) {
                this.lv = lv;
            }
        }
    }




    /**
     * Entry type for Ranking's list; declared on the outer class, so it needs a RankingsModel
     * instance but not a Ranking.
     */
    public class Data{
        private String rider_name;
        private int rider_id;
        private int order_count;
        private int on_time_count;
        /**
         * rank and the counts read 0 when never set, and list order is whatever order the entries
         * were stored in; nothing here sorts by rank.
         */
        private int rank;
        private String lv;

        public String getRider_name() {
            return rider_name;
        }

        public void setRider_name(String rider_name) {
            this.rider_name = rider_name;
        }

        public int getRider_id() {
            return rider_id;
        }

        public void setRider_id(int rider_id) {
            this.rider_id = rider_id;
        }

        public int getOrder_count() {
            return order_count;
        }

        public void setOrder_count(int order_count) {
            this.order_count = order_count;
        }

        public int getOn_time_count() {
            return on_time_count;
        }

        public void setOn_time_count(int on_time_count) {
            this.on_time_count = on_time_count;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getLv() {
            return lv;
        }

        public void setLv(String lv) {
            this.lv = lv;
        }
    }
}
