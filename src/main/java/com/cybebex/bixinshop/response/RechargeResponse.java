/*
 * Holds the recharge reply at top level, with no data wrapper: the amount due, its fee text, the
 * tier list and the maintenance notes. Only HouseholdBean has a setter, so a tier's status is the
 * one value a caller can change after the reply arrives, which lets a screen mark the picked tier
 * in place.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

import java.util.List;

/**
 * The recharge (GETRECHARGE): the amount to pay, its description, the tiers to pick from and the
 * maintenance notes.
 */
public class RechargeResponse extends BaseResponse {

    private String recharge_money;
    private String fee;
    private List<HouseholdBean> household;
    private String maintain_info;

    public String getRecharge_money() {
        return recharge_money;
    }

    public String getFee() {
        return fee;
    }

    public List<HouseholdBean> getHousehold() {
        return household;
    }

    public String getMaintain_info() {
        return maintain_info;
    }

    /**
     * One tier; status "1" when picked, else "0".
     */
    public static class HouseholdBean {
        private String status;
        private String title;
        private String fee;
        private String commission;
        private String company;

        public String getStatus() {
            return status;
        }

        /**
         * Setting "1" on one tier does not reset the others; a caller that keeps a single pick
         * must set "0" on the rest itself.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public String getFee() {
            return fee;
        }

        public String getCommission() {
            return commission;
        }

        public String getCompany() {
            return company;
        }
    }
}
