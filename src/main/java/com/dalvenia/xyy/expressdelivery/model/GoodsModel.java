/*
 * Holds one order's detail: the single Data object carries the order's identifiers, flat sender
 * and receiver fields, fees, distance, weight, riders, time line, goods lines, the two Contact
 * ends and the server's action codes. ZhuRider, riderList and RiderInfoNow are nested inside Data,
 * while Goods, Contact and TransformRiderInfo sit directly in GoodsModel, so other code names them
 * GoodsModel.Goods rather than GoodsModel.Data.Goods. Every member is a plain field with a getter
 * and setter; nothing checks, copies or converts a value.
 */
package com.dalvenia.xyy.expressdelivery.model;

import com.ixmelia.lib.model.BaseModel;

import java.util.List;

/**
 * Reply of horseman/orderinfo: data is the order the rider sees on the detail screen.
 */
public class GoodsModel extends BaseModel {

    /**
     * Null until setData runs, so a caller reading the order has to check it before reaching any
     * field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Replaces the whole order; nothing is merged with an earlier Data, so a partial object loses
     * the fields it lacks.
     */
    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * An int, so it reads 0 when never set, while the text fields order_no and sn read null.
         */
        private int id;
        private String order_no;
        private String sn;
        /**
         * Free text used as stored; nothing here trims it or turns null into an empty string.
         */
        private String remark;
        /**
         * 1 and 3 are orders without customer details.
         */
        private int flag_type;
        /**
         * These flat fields are separate from the sender and receiver Contact objects further
         * down; nothing copies one into the other, so the two sets can disagree.
         */
        private String receiver_name;
        private String receiver_address;
        private String receiver_mobile;
        private String sender_name;
        private String sender_address;
        private String sender_mobile;
        /**
         * The main rider, null when there is none.
         */
        private ZhuRider zhu_rider;
        /**
         * Null until set; the list passed in is kept as it is, so later changes to it by a caller
         * show here too.
         */
        private List<riderList> rider_list;
        /**
         * Id of the main rider, sent to horseman/map for grid orders.
         */
        private String rider_id_new;
        /**
         * Money is kept as text, so no rounding or scaling by 100 happens here, unlike
         * Goods.price, which is a number in fen.
         */
        private String premium_price;
        private String fee;
        /**
         * Reads 0.0 when never set, so a missing distance looks the same as a distance of zero.
         */
        private double distance_site;
        /**
         * Text, shown as stored and never parsed here.
         */
        private String weight;
        /**
         * Time line of the order, null when there is none.
         */
        private RiderInfoNow rider_info_now;
        /**
         * Null until set; nothing here sums the lines, so a caller needing a total multiplies
         * number by price for each line itself.
         */
        private List<Goods> goods_list;
        /**
         * Unlike the flat sender fields above, a Contact also holds latitude, longitude and a
         * detail line.
         */
        private Contact sender;
        private Contact receiver;
        private String status_txt;
        private String type_txt;
        private TransformRiderInfo transform_rider_info;
        /**
         * Kept as unparsed text, so comparing it with the time line needs parsing by the caller.
         */
        private String expect_finish_date;
        /**
         * Server action codes, as in HomeDataModel.ListData.
         */
        private List<Integer> button;
        /**
         * An int code that reads 0 when never set; nothing here limits its range.
         */
        private int rider_type;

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

        /**
         * Returns the raw code, so 0 may be a code the server sent or a field never set.
         */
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

        public ZhuRider getZhu_rider() {
            return zhu_rider;
        }

        public void setZhu_rider(ZhuRider zhu_rider) {
            this.zhu_rider = zhu_rider;
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<riderList> getRider_list() {
            return rider_list;
        }

        public void setRider_list(List<riderList> rider_list) {
            this.rider_list = rider_list;
        }

        public String getRider_id_new() {
            return rider_id_new;
        }

        public void setRider_id_new(String rider_id_new) {
            this.rider_id_new = rider_id_new;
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

        public RiderInfoNow getRider_info_now() {
            return rider_info_now;
        }

        public void setRider_info_now(RiderInfoNow rider_info_now) {
            this.rider_info_now = rider_info_now;
        }

        public List<Goods> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<Goods> goods_list) {
            this.goods_list = goods_list;
        }

        public Contact getSender() {
            return sender;
        }

        public void setSender(Contact sender) {
            this.sender = sender;
        }

        public Contact getReceiver() {
            return receiver;
        }

        public void setReceiver(Contact receiver) {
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

        public TransformRiderInfo getTransform_rider_info() {
            return transform_rider_info;
        }

        public void setTransform_rider_info(TransformRiderInfo transform_rider_info) {
            this.transform_rider_info = transform_rider_info;
        }

        public String getExpect_finish_date() {
            return expect_finish_date;
        }

        public void setExpect_finish_date(String expect_finish_date) {
            this.expect_finish_date = expect_finish_date;
        }

        /**
         * Returns the stored list itself, not a copy, so a caller that removes a code also changes
         * what this order holds.
         */
        public List<Integer> getButton() {
            return button;
        }

        /**
         * Keeps the given reference, so later changes to the caller's list show here.
         */
        public void setButton(List<Integer> button) {
            this.button = button;
        }

        public int getRider_type() {
            return rider_type;
        }

        public void setRider_type(int rider_type) {
            this.rider_type = rider_type;
        }

        /**
         * Carries only the main rider's name and mobile; unlike riderList it has no type.
         */
        public static class ZhuRider {

            private String rider_name;
            private String rider_mobile;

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
        }

        /**
         * One rider of rider_list. type is the rider kind given to MyCommonUtils.usertype.
         */
        public static class riderList {

            /**
             * Name and mobile are text and read null when the entry never set them.
             */
            private String rider_name;
            private String rider_mobile;
            private int type;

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

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Each time is text, empty when that step has not happened; used_time_length is "0秒" when
         * no time was used.
         */
        public static class RiderInfoNow {

            /**
             * Each step time is plain text that nothing here parses, so ordering the steps or
             * working out a span is left to the caller; used_time_length already holds a span.
             */
            private String receive_time_date;
            private String dian_time_date;
            private String quhuo_time_date;
            private String sure_time_date;
            private String used_time_length;

            public String getReceive_time_date() {
                return receive_time_date;
            }

            public void setReceive_time_date(String receive_time_date) {
                this.receive_time_date = receive_time_date;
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

            public String getUsed_time_length() {
                return used_time_length;
            }

            public void setUsed_time_length(String used_time_length) {
                this.used_time_length = used_time_length;
            }
        }
    }

    /**
     * One entry of goods_list. price is in fen: the screens show price / 100 as yuan.
     */
    public static class Goods {

        private String name;
        /**
         * Quantity as an int, reading 0 when never set.
         */
        private int number;
        /**
         * For example, a price of 1250 appears as 12.5 yuan; as a double it can also carry
         * fractions of a fen.
         */
        private double price;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }

    /**
     * One end of an order: the sender or the receiver object of the JSON.
     */
    public static class Contact {

        private String name;
        private String address;
        /**
         * An extra address line kept apart from address; nothing here joins the two.
         */
        private String address_detail;
        /**
         * Empty string when there is no phone; the call icon is then hidden.
         */
        private String phone;
        /**
         * Both coordinates read 0.0 when never set, which is a real point, so a missing location
         * cannot be told apart from one at latitude 0, longitude 0.
         */
        private double latitude;
        private double longitude;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress_detail() {
            return address_detail;
        }

        public void setAddress_detail(String address_detail) {
            this.address_detail = address_detail;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * The rider who asked for the transfer (key transform_rider_info).
     */
    public static class TransformRiderInfo {

        /**
         * Name and mobile of that rider as text, null when never set.
         */
        private String name;
        private String mobile;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
