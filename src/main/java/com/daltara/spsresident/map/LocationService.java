/*
 * An Android Service that owns one AMapLocationClient for its whole lifetime. onCreate configures
 * and starts the client, the SDK calls onLocationChanged for each fix, and onDestroy stops and
 * releases it. Each successful fix is stored in two places: as the text the binder hands out, and
 * in the UserInfoHelper singleton together with the address.
 */
package com.daltara.spsresident.map;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.daltara.spsresident.system.UserInfoHelper;

/**
 * Keeps locating the device while it runs; each good fix becomes the user's location in
 * UserInfoHelper. Bound clients read the last fix as "longitude,latitude".
 */
public class LocationService extends Service implements AMapLocationListener {
    private AMapLocationClient locationClient;
    /**
     * Null until the first successful fix, so a client that binds early can get null from
     * getLocationText.
     */
    private String locationText;
    private final LocationBinder binder = new LocationBinder();

    public class LocationBinder extends Binder {
        public String getLocationText() {
            return locationText;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The interval is in milliseconds, so 10 * 1000 asks for a fix about every 10 seconds.
        // setNeedAddress makes each fix carry the address that is passed to setExtraInfo.
        option.setInterval(10 * 1000);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // An error code of 0 means success. Failed or null fixes are dropped, and the last good
        // values stay in place.
        if (location != null && location.getErrorCode() == 0) {
            locationText = location.getLongitude() + "," + location.getLatitude();
            UserInfoHelper helper = UserInfoHelper.getInstance();
            // LatLng takes latitude first, the reverse of the longitude,latitude order used in
            // locationText.
            helper.setLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            helper.setExtraInfo(location.getAddress());
        }
    }

    @Override
    public void onDestroy() {
        locationClient.stopLocation();
        locationClient.onDestroy();
        super.onDestroy();
    }
}
