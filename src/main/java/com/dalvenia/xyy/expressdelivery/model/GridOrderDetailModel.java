package com.dalvenia.xyy.expressdelivery.model;

import com.ixmelia.lib.model.BaseModel;

import java.util.List;

/**
 * Reply of WangGe/orderinfo: data is the order the grid manager sees. Unlike GoodsModel, the times
 * are top-level keys (receiver_time_date, not receive_time_date) and the rider is rider_info.
 */
public class GridOrderDetailModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private int id;
        private String order_no;
        private String sn;
        private String remark;
        /**
         * Completion and cancel times, 0 while the order is open.
         */
        private long sure_time;
        private long cancel_time;
        /**
         * 1 and 3 are orders without customer details.
         */
        private int flag_type;
        private String receiver_name;
        private String receiver_address;
        private String receiver_mobile;
        private String sender_name;
        private String sender_address;
        private String sender_mobile;
        /**
         * The rider of the order, null when there is none.
         */
        private RiderInfo rider_info;
        private String premium_price;
        private String fee;
        private double distance_site;
        private String weight;
        private String receiver_time_date;
        private String dian_time_date;
        private String quhuo_time_date;
        private String sure_time_date;
        private List<GoodsModel.Goods> goods_list;
        private GoodsModel.Contact sender;
        private GoodsModel.Contact receiver;
        private String status_txt;
        private String type_txt;
        private GoodsModel.TransformRiderInfo transform_rider_info;
        private String expect_finish_date;
        private String site_id;
        private String rider_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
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

        public int getFlag_type() {
            return flag_type;
        }

        public void setFlag_type(int flag_type) {
            this.flag_type = flag_type;
        }

        public String getReceiver_name() {
            return receiver_name;
        }

        public void setReceiver_name(String receiver_name) {
            this.receiver_name = receiver_name;
        }

        public String getReceiver_address() {
            return receiver_address;
        }

        public void setReceiver_address(String receiver_address) {
            this.receiver_address = receiver_address;
        }

        public String getReceiver_mobile() {
            return receiver_mobile;
        }

        public void setReceiver_mobile(String receiver_mobile) {
            this.receiver_mobile = receiver_mobile;
        }

        public String getSender_name() {
            return sender_name;
        }

        public void setSender_name(String sender_name) {
            this.sender_name = sender_name;
        }

        public String getSender_address() {
            return sender_address;
        }

        public void setSender_address(String sender_address) {
            this.sender_address = sender_address;
        }

        public String getSender_mobile() {
            return sender_mobile;
        }

        public void setSender_mobile(String sender_mobile) {
            this.sender_mobile = sender_mobile;
        }

        public RiderInfo getRider_info() {
            return rider_info;
        }

        public void setRider_info(RiderInfo rider_info) {
            this.rider_info = rider_info;
        }

        public String getPremium_price() {
            return premium_price;
        }

        public void setPremium_price(String premium_price) {
            this.premium_price = premium_price;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public double getDistance_site() {
            return distance_site;
        }

        public void setDistance_site(double distance_site) {
            this.distance_site = distance_site;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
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

        public List<GoodsModel.Goods> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsModel.Goods> goods_list) {
            this.goods_list = goods_list;
        }

        public GoodsModel.Contact getSender() {
            return sender;
        }

        public void setSender(GoodsModel.Contact sender) {
            this.sender = sender;
        }

        public GoodsModel.Contact getReceiver() {
            return receiver;
        }

        public void setReceiver(GoodsModel.Contact receiver) {
            this.receiver = receiver;
        }

        public String getStatus_txt() {
            return status_txt;
        }

        public void setStatus_txt(String status_txt) {
            this.status_txt = status_txt;
        }

        public String getType_txt() {
            return type_txt;
        }

        public void setType_txt(String type_txt) {
            this.type_txt = type_txt;
        }

        public GoodsModel.TransformRiderInfo getTransform_rider_info() {
            return transform_rider_info;
        }

        public void setTransform_rider_info(GoodsModel.TransformRiderInfo transform_rider_info) {
            this.transform_rider_info = transform_rider_info;
        }

        public String getExpect_finish_date() {
            return expect_finish_date;
        }

        public void setExpect_finish_date(String expect_finish_date) {
            this.expect_finish_date = expect_finish_date;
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
