// Stand-in for the Baidu map SDK (not served): the map's state (status, location layer) behind a
// MapView. Status changes are reported to the listener on the main thread, as the map would after
// an animation of the given length.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** The reason given when the app moves the map. */
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Projection projection;
    private OnMapStatusChangeListener statusListener;
    MapStatus status = new MapStatus(null, 12);
    boolean myLocationEnabled;
    MyLocationData myLocation;

    BaiduMap(MapView view) {
        this.view = view;
        projection = new Projection(view);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) main.post(callback::onMapLoaded);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        final MapStatus next = update.status;
        final OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            l.onMapStatusChangeStart(status);
            l.onMapStatusChangeStart(status, REASON_DEVELOPER_ANIMATION);
        }
        main.postDelayed(() -> {
            status = new MapStatus(next.target != null ? next.target : status.target, next.zoom);
            view.requestLayout();
            view.invalidate();
            if (l != null) {
                l.onMapStatusChange(status);
                l.onMapStatusChangeFinish(status);
            }
        }, Math.max(0, durationMs));
    }

    public Projection getProjection() {
        return projection;
    }
}
