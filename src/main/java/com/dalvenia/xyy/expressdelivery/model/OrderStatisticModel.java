package com.dalvenia.xyy.expressdelivery.model;

import com.ixmelia.lib.model.BaseModel;

import java.util.List;

/**
 * Reply of horseman/order_tongji: data holds one page of orders and the completed and cancelled
 * totals.
 */
public class OrderStatisticModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<ListData> list;
        private int complete_count;
        private int cancel_count;

        public List<ListData> getList() {
            return list;
        }

        public void setList(List<ListData> list) {
            this.list = list;
        }

        public int getComplete_count() {
            return complete_count;
        }

        public void setComplete_count(int complete_count) {
            this.complete_count = complete_count;
        }

        public int getCancel_count() {
            return cancel_count;
        }

        public void setCancel_count(int cancel_count) {
            this.cancel_count = cancel_count;
        }
    }

    /**
     * One order row, with the fields of the rider's order lists.
     */
    public static class ListData extends HomeDataModel.ListData {
    }

}
