/*
 * Holds the full reply for one order under getData, split into five parts: status, order, goods,
 * complaint and comment. Almost every value is kept as the server's text, including amounts, times
 * and coordinates, so a caller parses them wherever numbers are needed. Only timeout and
 * urge_pay_endtime are longs and is_reply is an int. A part or list missing from the reply stays
 * null, so each getter's result must be checked before reading through it.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/** One order in full (ORDERDETAILS): its state, amounts, goods, complaint and comment. */
public class OrderInfoResponse extends BaseResponse {

    /**
     * No setter exists, so data is set only from the reply; it is null when the reply has no such
     * key, and every nested read starts here.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Each of the five parts is filled on its own, so one may be null while the others are set.
     */
    public static class DataBean {
        private StatusBean status;
        private OrderBean order;
        private GoodsBean goods;
        private ComplaintBean complaint;
        private CommentBean comment;

        public StatusBean getStatus() {
            return status;
        }

        public OrderBean getOrder() {
            return order;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public ComplaintBean getComplaint() {
            return complaint;
        }

        public CommentBean getComment() {
            return comment;
        }

        /** type: -1 cancelled, 1 new, 2 accepted and unpaid, 3 paid, 4 evaluated, 5 complained; timeouts in seconds. */
        public static class StatusBean {
            /**
             * Kept as text, so the codes listed above must be compared as strings, as in
             * "-1".equals(type); a null type matches none of them.
             */
            private String type;
            private String title;
            private String cate;
            private String prompt;
            /**
             * A long that reads 0 both when the key is missing and when the server sends zero, so
             * the two cases can't be told apart here.
             */
            private long timeout;
            private String reason;
            private String refuse_time;
            /**
             * Also a long that defaults to 0 when absent, unlike refuse_time, which is text.
             */
            private long urge_pay_endtime;
            private String refund_status;
            /**
             * Holds the entries in the order the reply lists them; each StepBean carries only a
             * title, and the list is null, not empty, when the key is absent.
             */
            private List<StepBean> step;

            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getCate() {
                return cate;
            }

            public String getPrompt() {
                return prompt;
            }

            public long getTimeout() {
                return timeout;
            }

            public String getReason() {
                return reason;
            }

            public String getRefuse_time() {
                return refuse_time;
            }

            public long getUrge_pay_endtime() {
                return urge_pay_endtime;
            }

            public String getRefund_status() {
                return refund_status;
            }

            public List<StepBean> getStep() {
                return step;
            }

            public static class StepBean {
                private String title;

                public String getTitle() {
                    return title;
                }
            }
        }

        /**
         * The amounts here (serve_price, taxi_money, insurance, cutfee, coupon_fee, scoreFee,
         * last_price) are separate strings; nothing in this class adds them up or checks that they
         * agree.
         */
        public static class OrderBean {
            private String order_number;
            private String create_time;
            private String go_time;
            private String pay_time;
            private String user_name;
            private String user_phone;
            private String user_address;
            private String user_remark;
            /**
             * Latitude and longitude are text; Double.parseDouble throws on null or empty text, so
             * check both before turning them into a position.
             */
            private String latitude;
            private String longitude;
            private String total_count;
            private String serve_price;
            private String taxi_money;
            private String insurance;
            private String cutfee;
            private String coupon_fee;
            private String scoreFee;
            private String last_price;
            private String urge_pay_shop;

            public String getOrder_number() {
                return order_number;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getGo_time() {
                return go_time;
            }

            public String getPay_time() {
                return pay_time;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_phone() {
                return user_phone;
            }

            public String getUser_address() {
                return user_address;
            }

            public String getUser_remark() {
                return user_remark;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getTotal_count() {
                return total_count;
            }

            public String getServe_price() {
                return serve_price;
            }

            public String getTaxi_money() {
                return taxi_money;
            }

            public String getInsurance() {
                return insurance;
            }

            public String getCutfee() {
                return cutfee;
            }

            public String getCoupon_fee() {
                return coupon_fee;
            }

            public String getScoreFee() {
                return scoreFee;
            }

            public String getLast_price() {
                return last_price;
            }

            public String getUrge_pay_shop() {
                return urge_pay_shop;
            }
        }

        /**
         * The bought service; price is text, like every amount in this reply.
         */
        public static class GoodsBean {
            private String name;
            private String price;
            private String cover;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getCover() {
                return cover;
            }
        }

        /** complaint "1" once the shop has appealed. */
        public static class ComplaintBean {
            private String complaint;
            private String type;
            private String content;
            private String create_time;
            private String appeal;
            private String user_name;
            private String user_head;
            /**
             * The complaint's photos, one CoverGroupBean per picture holding its img_src; null
             * when the key is absent.
             */
            private List<CoverGroupBean> cover_group;

            public String getComplaint() {
                return complaint;
            }

            public String getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getAppeal() {
                return appeal;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_head() {
                return user_head;
            }

            public List<CoverGroupBean> getCover_group() {
                return cover_group;
            }

            public static class CoverGroupBean {
                private String img_src;

                public String getImg_src() {
                    return img_src;
                }
            }
        }

        public static class CommentBean {
            private String nickname;
            private String user_cover;
            /**
             * The rating is text too, so it must be parsed before it can feed a number-based view.
             */
            private String star;
            private String content;
            private String create_time;
            /**
             * Declared as ArrayList rather than List; getImg returns this same list, so a caller
             * that edits it edits the bean.
             */
            private ArrayList<String> img;
            /**
             * An int, unlike the text flag complaint in this reply; it reads 0 both when unset and
             * when the key is missing.
             */
            private int is_reply;
            private String reply_comment;

            public String getNickname() {
                return nickname;
            }

            public String getUser_cover() {
                return user_cover;
            }

            public String getStar() {
                return star;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public ArrayList<String> getImg() {
                return img;
            }

            public int getIs_reply() {
                return is_reply;
            }

            public String getReply_comment() {
                return reply_comment;
            }
        }
    }
}
