/*
 * Holds one page of the shop's orders as a list of OrderItem rows under data, each row a flat
 * holder read through its getters. The list is null, not empty, when the reply has no data key, so
 * a caller checks it before binding rows. None of the amounts is in number form: total_cny,
 * cutcent, coupon_fee and taxi_money must be parsed by whoever sums or compares them.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

import java.util.List;

/** One page of the shop's orders (NEWMYORDERLIST). */
public class OrderListResponse extends BaseResponse {

    /**
     * Rows keep the order in which the reply lists them; nothing here sorts or filters them.
     */
    private List<OrderItem> data;

    public List<OrderItem> getData() {
        return data;
    }

    /** An order row; every value is text, as the server sends it. */
    public static class OrderItem {
        private String id;
        /**
         * status and order_status are two separate keys; this class neither links them nor checks
         * one against the other.
         */
        private String status;
        private String order_status;
        private String shop_name;
        private String r_name;
        private String phone;
        private String go_time;
        private String create_time;
        private String user_address;
        /**
         * Coordinates as text; parse both, and guard against null or empty text, before building a
         * map position.
         */
        private String latitude;
        private String longitude;
        private String name;
        private String total_count;
        private String display;
        private String total_cny;
        private String cutcent;
        private String coupon_fee;
        private String taxi_money;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getR_name() {
            return r_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getGo_time() {
            return go_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getUser_address() {
            return user_address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getName() {
            return name;
        }

        public String getTotal_count() {
            return total_count;
        }

        public String getDisplay() {
            return display;
        }

        public String getTotal_cny() {
            return total_cny;
        }

        public String getCutcent() {
            return cutcent;
        }

        public String getCoupon_fee() {
            return coupon_fee;
        }

        public String getTaxi_money() {
            return taxi_money;
        }
    }
}
