package com.dalvenia.xyy.expressdelivery.model;

import java.util.List;

/**
 * A list of choices for a picker, read from a fixed JSON string. ret 0 means the list is usable.
 */
public class GetConfigReq {

    private int ret;
    private List<DatasBean> datas;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        private String categoryName;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }
}
