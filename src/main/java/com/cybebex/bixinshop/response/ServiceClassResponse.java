/*
 * Lists a shop type's service items under service. is_ck is the only writable value, changed
 * through setIs_ck, so a screen can toggle picks in the same objects it got from the reply.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

import java.util.List;

/**
 * The service items of a shop type (GETSERVICECLASS), each with its picked flag.
 */
public class ServiceClassResponse extends BaseResponse {

    private List<ServiceBean> service;

    public List<ServiceBean> getService() {
        return service;
    }

    public static class ServiceBean {
        private String id;
        private String title;
        private boolean is_ck;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean is_ck() {
            return is_ck;
        }

        public void setIs_ck(boolean is_ck) {
            this.is_ck = is_ck;
        }
    }
}
