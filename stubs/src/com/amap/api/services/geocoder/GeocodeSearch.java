// Stand-in for the AMap search SDK's GeocodeSearch. getFromLocationAsyn asks the server for the address of the
// query's point (GET {spsresident.server}geocode/regeo?location=<lng>,<lat>, answer
// {"code":0,"data":{"address":"..."}}) on a background thread and calls onRegeocodeSearched on the main thread with
// code 1000 and the address, or, when the lookup fails, with an error code and an empty address.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GeocodeSearch {
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_SERVER_ERROR = 1902;
    private static final int CODE_NETWORK_ERROR = 1804;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = "";
                int code;
                try {
                    // The address comes over HTTP from the server named by the spsresident.server
                    // system property, and the query's radius and coordinate type are not sent,
                    // whereas the AMap SDK asks AMap's own geocoding service.
                    address = regeo(query.getPoint().getLongitude() + "," + query.getPoint().getLatitude());
                    code = CODE_SUCCESS;
                } catch (IllegalStateException e) {
                    code = CODE_SERVER_ERROR;
                } catch (Exception e) {
                    code = CODE_NETWORK_ERROR;
                }
                final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address));
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onRegeocodeSearched(result, rCode);
                        }
                    }
                });
            }
        }, "amap-regeocode").start();
    }

    /** The address the server gives for "lng,lat"; AMapLocationClient uses it too. */
    public static String regeo(String lngLat) throws Exception {
        String base = System.getProperty("spsresident.server", "http://127.0.0.1:8080/");
        URL url = new URL(base + "geocode/regeo?location=" + URLEncoder.encode(lngLat, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject body = new JSONObject(out.toString("UTF-8"));
            if (body.optInt("code", -1) != 0) {
                throw new IllegalStateException(body.optString("msg"));
            }
            JSONObject data = body.optJSONObject("data");
            return data == null ? "" : data.optString("address", "");
        } finally {
            connection.disconnect();
        }
    }
}
