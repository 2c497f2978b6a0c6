package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

import java.util.List;

/** Reply of BALANCE: the current balance, this month's reward and one page of balance records. */
public class BalanceResponse extends BaseResponse {

    private String total;
    private String jl;
    private List<ListBean> list;

    public String getTotal() {
        return total;
    }

    public String getJl() {
        return jl;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String create_time;
        private String fee;
        /** The kind of record; "2" is a refused withdrawal, whose reason is in reject. */
        private String czfs;
        private String display;
        private String reject;

        public String getCreate_time() {
            return create_time;
        }

        public String getFee() {
            return fee;
        }

        public String getCzfs() {
            return czfs;
        }

        public String getDisplay() {
            return display;
        }

        public String getReject() {
            return reject;
        }
    }
}
