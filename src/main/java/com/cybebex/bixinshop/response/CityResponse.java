/*
 * Gson reads the city-list reply into private fields that only getters expose: data holds the hot
 * cities and the cities matching the search.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

import java.util.List;

/**
 * The cities (CITY_LIST): the hot ones and those matching the search, with their pinyin.
 */
public class CityResponse extends BaseResponse {

    /**
     * Null when the reply carries no data object, since Gson leaves absent fields unset.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * HotBean and ListBean carry the same three fields: the name, the id and the full pinyin,
         * all as text.
         */
        private List<HotBean> hot;
        private List<ListBean> list;

        public List<HotBean> getHot() {
            return hot;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class HotBean {
            private String city;
            private String cityid;
            private String fullpy;

            public String getCity() {
                return city;
            }

            public String getCityid() {
                return cityid;
            }

            public String getFullpy() {
                return fullpy;
            }
        }

        public static class ListBean {
            private String city;
            private String cityid;
            private String fullpy;

            public String getCity() {
                return city;
            }

            public String getCityid() {
                return cityid;
            }

            public String getFullpy() {
                return fullpy;
            }
        }
    }
}
