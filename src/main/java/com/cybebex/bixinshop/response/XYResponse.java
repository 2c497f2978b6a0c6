/*
 * Wraps four agreement page addresses under data; each getter returns the text as sent, and data
 * is null when the reply lacks it, so callers check it before opening a page.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

/** The addresses of the agreement pages (SHOPAGREEMENT). */
public class XYResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user;
        private String pwd;
        private String fee;
        private String abide_rule;

        public String getUser() {
            return user;
        }

        public String getPwd() {
            return pwd;
        }

        public String getFee() {
            return fee;
        }

        public String getAbide_rule() {
            return abide_rule;
        }
    }
}
