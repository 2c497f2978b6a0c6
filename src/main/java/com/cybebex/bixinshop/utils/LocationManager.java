/*
 * Wraps the Baidu LocationClient behind a lazily created singleton. One initLocation overload
 * registers the internal LocalListener, which stores the first fix in the static lastLocation and
 * stops the client. The other overload registers the caller's listener and leaves stopping to
 * stopLocation. Both request bd09ll coordinates with a 1000 ms scan span and start the client at
 * once.
 */
package com.cybebex.bixinshop.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationManager {

    private static LocationManager mInstance;
    private LocalListener listenter;
    private static BDLocation lastLocation;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized LocationManager getmInstance() {
        if (mInstance == null) {
            mInstance = new LocationManager();
        }
        return mInstance;
    }

    private LocationClient client = null;

    /**
     * Null until LocalListener has received a fix.
     */
    public static BDLocation getLastLocation() {
        return lastLocation;
    }

    public void initLocation(Context context) {
        client = new LocationClient(context);
        listenter = new LocalListener();
        client.registerLocationListener(listenter);
        LocationClientOption option = new LocationClientOption();
        option.setProdName("avosim");
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(false);
        //在杀死进程时，不关闭定位后台service
        option.setIgnoreKillProcess(true);
        client.setLocOption(option);
        client.start();
        // requestLocation is issued only once the client reports that it has started.
        if (client != null && client.isStarted()) {
            client.requestLocation();
        }
    }

    /**
     * Becomes true after either initLocation and stays true after stopLocation, since the client
     * field is never cleared.
     */
    public boolean isActive() {
        return client != null;
    }

    public void initLocation(Context context, BDLocationListener listener) {
        client = new LocationClient(context);
        client.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度
        //LocationMode. Battery_Saving：低功耗
        //LocationMode. Device_Sensors：仅使用设备
        option.setScanSpan(1000);//可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置非0，需设置1000ms以上才有效
        option.setIsNeedAddress(false);
        option.setCoorType("bd09ll");//可选，配置返回坐标类型
        // This later call overrides the false set above, so address data is requested.
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        client.setLocOption(option);
        client.start();
        if (client != null && client.isStarted()) {
            client.requestLocation();
        }
    }

    /**
     * Requires a prior initLocation; client is null otherwise.
     */
    public void stopLocation() {
        client.stop();
    }

    private class LocalListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            lastLocation = location;
            client.stop();
        }
    }
}
