package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

import java.util.List;

/** One page of the shop's services (GOODLIST), with the counts on sale and off sale. */
public class ServiceResponse extends BaseResponse {

    private int sale;
    private int no_sale;
    private List<GoodsBean> goods;

    public int getSale() {
        return sale;
    }

    public int getNo_sale() {
        return no_sale;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /** A service: shelf "0" is on sale, "1" off sale; examine is its review state. */
    public static class GoodsBean {
        private String id;
        private String label;
        private String price;
        private String unit;
        private String path;
        private String shelf;
        private String examine;

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public String getPrice() {
            return price;
        }

        public String getUnit() {
            return unit;
        }

        public String getPath() {
            return path;
        }

        public String getShelf() {
            return shelf;
        }

        public String getExamine() {
            return examine;
        }
    }
}
