package com.dalvenia.xyy.expressdelivery.model;

import java.util.List;

/**
 * An id and name list: the banks of horseman/brank_list and the grids of WangGe/get_wg.
 */
public class BankModel {

    private List<DatasBean> data;

    public List<DatasBean> getData() {
        return data;
    }

    public void setData(List<DatasBean> data) {
        this.data = data;
    }

    public static class DatasBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
