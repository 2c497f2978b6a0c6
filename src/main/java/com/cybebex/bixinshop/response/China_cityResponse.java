/*
 * Holds the region data as Gson-filled lists: full province objects with nested cities and
 * districts, plus name-only lists built to match them by index.
 */
package com.cybebex.bixinshop.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions of china_city.json: the provinces with their cities and districts (one), and the
 * city names (two) and district names (three) per province, in the same order.
 */
public class China_cityResponse {

    private List<OneBean> one;
    /**
     * two.get(i) lists the city names of one.get(i), in the same order as its getCity().
     */
    private List<ArrayList<String>> two;
    /**
     * three.get(i).get(j) lists the district names of city j in province i, so indices (i, j, k)
     * map back to one.get(i).getCity().get(j).getArea().get(k).
     */
    private List<ArrayList<ArrayList<String>>> three;

    public List<OneBean> getOne() {
        return one;
    }

    public List<ArrayList<String>> getTwo() {
        return two;
    }

    public List<ArrayList<ArrayList<String>>> getThree() {
        return three;
    }

    /**
     * One province with its id and its cities; each city carries its own districts.
     */
    public static class OneBean {
        private String provinceid;
        private String province;
        private List<CityBean> city;

        public String getProvinceid() {
            return provinceid;
        }

        public String getProvince() {
            return province;
        }

        public List<CityBean> getCity() {
            return city;
        }

        public static class CityBean {
            private String cityid;
            private String city;
            private List<AreaBean> area;

            public String getCityid() {
                return cityid;
            }

            public String getCity() {
                return city;
            }

            public List<AreaBean> getArea() {
                return area;
            }

            public static class AreaBean {
                private String areaid;
                private String area;

                public String getAreaid() {
                    return areaid;
                }

                public String getArea() {
                    return area;
                }
            }
        }
    }
}
