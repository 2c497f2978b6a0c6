// Stand-in for the Baidu search SDK (not served): reverse geocoding computed from the place table
// (core.Places). The region is the nearest place's within 20 km; the places are those within 5 km.
// Answers reach the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) return false;
        final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        List<Places.Place> region = Places.near(option.location, 20000);
        List<PoiInfo> pois = new ArrayList<>();
        if (region.isEmpty()) {
            r.error = ReverseGeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            Places.Place p = region.get(0);
            r.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            r.addressDetail.province = p.province;
            r.addressDetail.city = p.city;
            r.addressDetail.district = p.district;
            r.addressDetail.adcode = p.adcode;
            for (Places.Place near : Places.near(option.location, 5000)) {
                PoiInfo info = new PoiInfo();
                info.name = near.name;
                info.address = near.address;
                info.location = near.location;
                info.province = near.province;
                info.city = near.city;
                info.area = near.district;
                pois.add(info);
            }
        }
        r.poiList = pois;
        final OnGetGeoCoderResultListener l = listener;
        // Unlike the SDK, which asks Baidu's servers, this stub builds the answer before the call
        // returns. Only the delivery waits for the main looper, so the listener still runs after
        // reverseGeoCode has returned.
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onGetReverseGeoCodeResult(r));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
