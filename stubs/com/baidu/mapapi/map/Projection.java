// Stand-in for the Baidu map SDK (not served): turns points into screen pixels of the MapView
// (Mercator, 256 px tiles, the status's target at the view's centre).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final MapView view;

    Projection(MapView view) {
        this.view = view;
    }

    public Point toScreenLocation(LatLng point) {
        MapStatus s = view.getMap().status;
        if (point == null || s.target == null) return new Point(view.getWidth() / 2, view.getHeight() / 2);
        double scale = 256 * Math.pow(2, s.zoom);
        double dx = (point.longitude - s.target.longitude) / 360 * scale;
        double dy = (mercator(point.latitude) - mercator(s.target.latitude)) / (2 * Math.PI) * scale;
        return new Point((int) Math.round(view.getWidth() / 2.0 + dx), (int) Math.round(view.getHeight() / 2.0 - dy));
    }

    private static double mercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }
}
