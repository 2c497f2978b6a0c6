/*
 * Gson maps the reply's service array onto ServiceBean objects, each carrying its own subclass
 * list. Code and error come from BaseResponse, so isSucc tells whether the lists can be used. A
 * list is null when the reply lacks it.
 */
package com.cybebex.bixinshop.bean;

import com.cybebex.bixinshop.base.BaseResponse;

import java.util.List;

/**
 * The two-level service categories (GETSERVICECLASS): first-level services, each with its
 * second-level subclasses.
 */
public class ServiceItemBean extends BaseResponse {
    private List<ServiceBean> service;

    public List<ServiceBean> getService() {
        return service;
    }

    public static class ServiceBean {
        private String id;
        private String title;
        private List<Subclass> subclass;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<Subclass> getSubclass() {
            return subclass;
        }

        public static class Subclass {
            private String id;
            private String title;
            /**
             * Selection state of a subclass, false unless the reply sets it or setCheck changes
             * it; Gson fills it like any other field.
             */
            private boolean check;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
