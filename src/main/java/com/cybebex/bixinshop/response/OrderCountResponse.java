/*
 * Wraps a msg string and one DataBean of order counters on top of BaseResponse; DataBean keeps
 * nine String counters with getters and setters and does no arithmetic, so any total or comparison
 * is left to the caller.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

public class OrderCountResponse extends BaseResponse{

    /**
     * Null until set, so getData() must be checked before its counters are read.
     */
    private DataBean data;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        /**
         * Several names pair up, such as new_order with order_new and all with order_all, but they
         * are separate fields with no link in code: setting one never changes the other.
         */
        private String new_order;
        private String all;
        private String order_new;
        private String waiting_pay;
        private String order_pay;
        private String order_success;
        private String order_complaint;
        private String waiting_comments;
        /**
         * Each counter is a String and stays null when absent, so Integer.parseInt on such a value
         * throws NumberFormatException before any count can be used.
         */
        private String order_all;

        public String getOrder_new() {
            return order_new;
        }

        public void setOrder_new(String order_new) {
            this.order_new = order_new;
        }

        public String getOrder_pay() {
            return order_pay;
        }

        public void setOrder_pay(String order_pay) {
            this.order_pay = order_pay;
        }

        public String getOrder_complaint() {
            return order_complaint;
        }

        public void setOrder_complaint(String order_complaint) {
            this.order_complaint = order_complaint;
        }

        public String getOrder_all() {
            return order_all;
        }

        public void setOrder_all(String order_all) {
            this.order_all = order_all;
        }

        public String getNew_order() {
            return new_order;
        }

        public void setNew_order(String new_order) {
            this.new_order = new_order;
        }

        public String getWaiting_pay() {
            return waiting_pay;
        }

        public void setWaiting_pay(String waiting_pay) {
            this.waiting_pay = waiting_pay;
        }

        public String getOrder_success() {
            return order_success;
        }

        public void setOrder_success(String order_success) {
            this.order_success = order_success;
        }

        public String getWaiting_comments() {
            return waiting_comments;
        }

        public void setWaiting_comments(String waiting_comments) {
            this.waiting_comments = waiting_comments;
        }

        public String getAll() {
            return all;
        }

        public void setAll(String all) {
            this.all = all;
        }
    }
}
