package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

/** A notice's page address (get_notice_detail), relative to the server. */
public class NoticeDetailResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
