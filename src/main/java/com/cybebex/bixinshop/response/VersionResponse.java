package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

/** Reply of the version check: whether this version must update, and to what. */
public class VersionResponse extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public int need_update;
        public String version;
        public String url;
        public String update_content;
    }
}
