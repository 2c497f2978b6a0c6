/*
 * Models proceeds grouped by date: the outer object carries a msg and a list of ShopProceedList
 * entries, each holding a date, a total_price, an order_count and a server list of ShopProceedBean
 * records. Each ShopProceedBean describes one entry with several money amounts as doubles, an int
 * type and String details such as order_number, pay_date and total_cny. All three levels are plain
 * data holders with accessors and no computation, so totals are never recomputed from the nested
 * amounts.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ShopProceed extends BaseResponse {

    private String msg;
    /**
     * Null when absent; each element groups its entries under one date string.
     */
    private List<ShopProceedList> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ShopProceedList> getData() {
        return data;
    }

    public void setData(List<ShopProceedList> data) {
        this.data = data;
    }

    public static class ShopProceedList {

        private String date;
        /**
         * total_price and order_count are stored as sent, not derived from the server list, so
         * they can differ from a sum taken over that list.
         */
        private double total_price;
        private int order_count;
        /**
         * Holds ShopProceedBean elements; null until set.
         */
        private List<ShopProceedBean> server;

        public int getOrder_count() {
            return order_count;
        }

        public void setOrder_count(int order_count) {
            this.order_count = order_count;
        }

        public double getTotal_price() {
            return total_price;
        }

        public void setTotal_price(double total_price) {
            this.total_price = total_price;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<ShopProceedBean> getServer() {
            return server;
        }

        public void setServer(List<ShopProceedBean> server) {
            this.server = server;
        }

        /**
         * The only class of the three that implements Serializable, so a single bean can go
         * through Java serialization, while ShopProceedList, which implements nothing, cannot.
         */
        public static class ShopProceedBean implements Serializable {

            /**
             * type is an int code with no meaning defined here; it reads 0 when never set.
             */
            private int type;

            /**
             * Six amounts are doubles defaulting to 0.0, so sums over them carry binary rounding,
             * while total_cny beside them is kept as a String and never computed from them.
             */
            private double money;
            private double discount_money;
            private double djb_money;
            private double service_money;
            private double taxi_money;
            private double act_money;

            private String headimg;
            private String total_cny;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }


            public double getMoney() {
                return money;
            }

            public void setMoney(double money) {
                this.money = money;
            }

            public double getDiscount_money() {
                return discount_money;
            }

            public void setDiscount_money(double discount_money) {
                this.discount_money = discount_money;
            }

            public double getDjb_money() {
                return djb_money;
            }

            public void setDjb_money(double djb_money) {
                this.djb_money = djb_money;
            }

            public double getService_money() {
                return service_money;
            }

            public void setService_money(double service_money) {
                this.service_money = service_money;
            }

            public double getTaxi_money() {
                return taxi_money;
            }

            public void setTaxi_money(double taxi_money) {
                this.taxi_money = taxi_money;
            }

            public double getAct_money() {
                return act_money;
            }

            public void setAct_money(double act_money) {
                this.act_money = act_money;
            }

            /**
             * insurance_count is a primitive int even though getInsurance_count returns Integer,
             * so the getter never returns null and boxes 0 when unset.
             */
            private int insurance_count;
            private String order_number;
            private String display;
            private String pay_date;
            private String nickname;

            public void setInsurance_count(int insurance_count) {
                this.insurance_count = insurance_count;
            }

            public Integer getInsurance_count() {
                return insurance_count;
            }

            /**
             * Overload of the int setter; Java picks this one for an Integer argument, and passing
             * null throws NullPointerException when it is unboxed into the int field.
             */
            public void setInsurance_count(Integer insurance_count) {
                this.insurance_count = insurance_count;
            }

            public String getHeadimg() {
                return headimg;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getOrder_number() {
                return order_number;
            }

            public void setOrder_number(String order_number) {
                this.order_number = order_number;
            }

            public String getTotal_cny() {
                return total_cny;
            }

            public void setTotal_cny(String total_cny) {
                this.total_cny = total_cny;
            }

            public String getPay_date() {
                return pay_date;
            }

            public void setPay_date(String pay_date) {
                this.pay_date = pay_date;
            }

            public String getDisplay() {
                return display;
            }

            public void setDisplay(String display) {
                this.display = display;
            }
        }
    }
}
