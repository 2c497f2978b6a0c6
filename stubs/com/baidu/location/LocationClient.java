// Stand-in for the Baidu location SDK, which cannot be had: the device's position comes from the
// setting "bixinshop.location" (a system property: "lat,lng" or
// "lat,lng,province,city,adCode,address"). Without it there is no fix (type 62). Fixes reach the
// listeners on the main thread, once, or every scanSpan ms until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(scan);
    }

    public boolean isStarted() {
        return started;
    }

    /** One more fix at once. */
    public void requestLocation() {
        if (started) handler.post(this::deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    private void deliver() {
        if (!started) return;
        BDLocation fix = new BDLocation();
        String setting = System.getProperty("bixinshop.location", "");
        if (!setting.isEmpty()) {
            String[] f = setting.split(",", 6);
            fix.locType = BDLocation.TypeNetWorkLocation;
            fix.latitude = Double.parseDouble(f[0].trim());
            fix.longitude = Double.parseDouble(f[1].trim());
            fix.radius = 30;
            if (option.needAddress && f.length == 6) {
                fix.province = f[2];
                fix.city = f[3];
                fix.adCode = f[4];
                fix.addrStr = f[5];
            }
        }
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(fix);
        }
    }
}
