/*
 * Carries the reply that fills the door-to-door application form. Gson sets the private fields
 * from JSON keys of the same names, and callers read them only through getters. auditStatement
 * holds the review fee options. The other fields describe the application sent earlier, and each
 * one stays null when the reply leaves it out.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

import java.util.List;

/**
 * The door-to-door application (ADDSHOP op 1): the review fees, and the application sent
 * before, if any (region as names, service ids in distinguish, photo addresses).
 */
public class DoorAdmissionInfoResponse extends BaseResponse {

    /**
     * Each entry gives an ordinary fee, a fast fee and an amount, all as text.
     */
    private List<AuditStatementBean> auditStatement;
    private String examine_status;
    private String pay_status;
    private String name;
    private String realname;
    private String sex;
    private String ids;
    /**
     * province, city and area arrive as names, not ids.
     */
    private String province;
    private String city;
    private String area;
    /**
     * distinguish carries the chosen service ids as one string, while service lists them as id and
     * title pairs.
     */
    private String distinguish;
    private String address;
    private List<ServiceBean> service;
    /**
     * cover is an object with a path, while reverse, positive and side are plain strings holding
     * photo addresses.
     */
    private CoverBean cover;
    private String reverse;
    private String positive;
    private String side;

    public List<AuditStatementBean> getAuditStatement() {
        return auditStatement;
    }

    public String getExamine_status() {
        return examine_status;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getName() {
        return name;
    }

    public String getRealname() {
        return realname;
    }

    public String getSex() {
        return sex;
    }

    public String getIds() {
        return ids;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getDistinguish() {
        return distinguish;
    }

    public String getAddress() {
        return address;
    }

    public List<ServiceBean> getService() {
        return service;
    }

    public CoverBean getCover() {
        return cover;
    }

    public String getReverse() {
        return reverse;
    }

    public String getPositive() {
        return positive;
    }

    public String getSide() {
        return side;
    }

    public static class AuditStatementBean {
        private String ordinary;
        private String fast;
        private String amount;

        public String getOrdinary() {
            return ordinary;
        }

        public String getFast() {
            return fast;
        }

        public String getAmount() {
            return amount;
        }
    }

    public static class ServiceBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class CoverBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
