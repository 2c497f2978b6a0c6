// Part of the Baidu search stand-in: the small table of places its answers are computed from
// (name | address | province | city | district | adcode | latitude | longitude, bd09ll).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public final class Places {

    private static final String[] ROWS = {
            "南京市人民政府|南京市玄武区北京东路41号|江苏省|南京市|玄武区|320102|32.0660|118.8030",
            "玄武湖公园|南京市玄武区玄武巷1号|江苏省|南京市|玄武区|320102|32.0760|118.8000",
            "南京站|南京市玄武区龙蟠路111号|江苏省|南京市|玄武区|320102|32.0940|118.8040",
            "中山陵|南京市玄武区石象路7号|江苏省|南京市|玄武区|320102|32.0640|118.8550",
            "新街口|南京市秦淮区中山南路1号|江苏省|南京市|秦淮区|320104|32.0480|118.7900",
            "夫子庙|南京市秦淮区贡院街152号|江苏省|南京市|秦淮区|320104|32.0270|118.7950",
            "鼓楼公园|南京市鼓楼区北京西路1号|江苏省|南京市|鼓楼区|320106|32.0650|118.7880",
            "南京大学鼓楼校区|南京市鼓楼区汉口路22号|江苏省|南京市|鼓楼区|320106|32.0600|118.7850",
            "南京南站|南京市雨花台区玉兰路98号|江苏省|南京市|雨花台区|320114|31.9740|118.8060",
            "人民广场|上海市黄浦区人民大道120号|上海市|上海市|黄浦区|310101|31.2370|121.4820",
            "外滩|上海市黄浦区中山东一路|上海市|上海市|黄浦区|310101|31.2450|121.4970",
            "天安门|北京市东城区东长安街|北京市|北京市|东城区|110101|39.9150|116.4040",
            "王府井|北京市东城区王府井大街|北京市|北京市|东城区|110101|39.9180|116.4170",
    };

    public static final class Place {
        public final String name, address, province, city, district;
        public final int adcode;
        public final LatLng location;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            province = f[2];
            city = f[3];
            district = f[4];
            adcode = Integer.parseInt(f[5]);
            location = new LatLng(Double.parseDouble(f[6]), Double.parseDouble(f[7]));
        }
    }

    public static List<Place> all() {
        List<Place> list = new ArrayList<>();
        for (String row : ROWS) list.add(new Place(row.split("\\|")));
        return list;
    }

    /** The places within the radius (metres) of the point, nearest first. */
    public static List<Place> near(LatLng point, double radius) {
        List<Place> list = new ArrayList<>();
        for (Place p : all()) {
            if (DistanceUtil.getDistance(point, p.location) <= radius) list.add(p);
        }
        list.sort((a, b) -> Double.compare(DistanceUtil.getDistance(point, a.location), DistanceUtil.getDistance(point, b.location)));
        return list;
    }

    /** The city name without a trailing "市". */
    public static String bare(String city) {
        return city != null && city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
