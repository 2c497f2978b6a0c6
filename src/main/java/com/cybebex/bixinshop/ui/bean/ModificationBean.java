package com.cybebex.bixinshop.ui.bean;

import java.io.Serializable;
import java.util.List;

/** The change records of a shop: each holds the fields one change asked for, and its review. */
public class ModificationBean implements Serializable {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /** One change: is_pass 0 under review, 1 approved, 2 rejected. */
    public static class Data implements Serializable {
        private int id;
        private int is_pass;
        private String created_at;
        private Change change;

        public int getId() {
            return id;
        }

        public int is_pass() {
            return is_pass;
        }

        public String getCreated_at() {
            return created_at;
        }

        public Change getChange() {
            return change;
        }
    }

    /** The changed fields; those not changed are null. */
    public static class Change implements Serializable {
        private String shop_name;
        private String cover;
        private String address;
        private String city;
        private List<String> photos;
        private String intro;

        public String getShop_name() {
            return shop_name;
        }

        public String getCover() {
            return cover;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public String getIntro() {
            return intro;
        }
    }
}
