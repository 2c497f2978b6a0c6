package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

/** A system message's detail (SYSTEMINFODETAILS): its title and HTML content. */
public class StytemMsgDtailResponse extends BaseResponse {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
