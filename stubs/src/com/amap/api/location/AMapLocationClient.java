// Stand-in for the AMap location SDK's AMapLocationClient. The device's position is not read from hardware: it is
// the system property spsresident.location ("lat,lng", default "30.5928,114.3055"). startLocation locates at once
// and then every option interval until stopLocation/onDestroy, on a background thread; when the option asks for
// the address, it is looked up from the server (GET {spsresident.server}geocode/regeo?location=<lng>,<lat>,
// answer {"code":0,"data":{"address":"..."}}) and left empty when that fails. Each AMapLocation reaches the
// listener on the main thread; a malformed property gives a failed location (error code 13).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;

public class AMapLocationClient {
    private static final int ERROR_LOCATE_FAILED = 13;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Thread worker;
    private boolean destroyed;

    // last reverse-geocoded position, so a still device is not looked up again on every fix
    private String lastAddressKey;
    private String lastAddress;

    public AMapLocationClient(Context context) {
    }

    public synchronized void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public synchronized void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option.copy();
    }

    public synchronized void startLocation() {
        if (destroyed || worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                locateLoop(Thread.currentThread());
            }
        }, "amap-location");
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized void stopLocation() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    public synchronized void onDestroy() {
        stopLocation();
        destroyed = true;
        listener = null;
    }

    private synchronized boolean isCurrent(Thread thread) {
        return worker == thread;
    }

    private void locateLoop(final Thread self) {
        while (isCurrent(self)) {
            AMapLocationClientOption current;
            synchronized (this) {
                current = option;
            }
            final AMapLocation location = locate(current.isNeedAddress());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AMapLocationListener l;
                    synchronized (AMapLocationClient.this) {
                        l = isCurrent(self) ? listener : null;
                    }
                    if (l != null) {
                        l.onLocationChanged(location);
                    }
                }
            });
            try {
                Thread.sleep(Math.max(current.getInterval(), 1000));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private AMapLocation locate(boolean needAddress) {
        String value = System.getProperty("spsresident.location", "30.5928,114.3055");
        double latitude;
        double longitude;
        try {
            String[] parts = value.split(",");
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return new AMapLocation(ERROR_LOCATE_FAILED, "invalid spsresident.location: " + value);
        }
        String address = needAddress ? address(latitude, longitude) : "";
        return new AMapLocation(latitude, longitude, 0f, address, AMapLocation.LOCATION_TYPE_GPS);
    }

    private String address(double latitude, double longitude) {
        String key = longitude + "," + latitude;
        synchronized (this) {
            if (key.equals(lastAddressKey)) {
                return lastAddress;
            }
        }
        String address;
        try {
            address = GeocodeSearch.regeo(key);
        } catch (Exception e) {
            return "";
        }
        synchronized (this) {
            lastAddressKey = key;
            lastAddress = address;
        }
        return address;
    }

}
