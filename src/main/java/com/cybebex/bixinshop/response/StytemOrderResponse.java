package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

import java.util.List;

/** One page of system or order messages (MSGDETAILLIST). */
public class StytemOrderResponse extends BaseResponse {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** A message; isdetails "1" when it has a detail page, examine "0"/"1" for a passed result. */
    public static class ListBean {
        private String id;
        private String title;
        private String content;
        private String text;
        private String create_time;
        private String examine;
        private String isdetails;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getText() {
            return text;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getExamine() {
            return examine;
        }

        public String getIsdetails() {
            return isdetails;
        }
    }
}
