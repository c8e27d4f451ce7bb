/*
 * Static map helpers: distance text measured from the user's last known location, a geo: intent
 * for navigation, camera moves and type conversion. Both methods that take a location string go
 * through the private parse, which turns "longitude,latitude" into a LatLng or returns null.
 */
package com.daltara.spsresident.map;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.daltara.spsresident.system.UserInfoHelper;

import java.util.Locale;

/**
 * Distances from the user's last location (kept in UserInfoHelper by LocationService) and map
 * helpers. Locations are "longitude,latitude" strings.
 */
public class MapUtils {

    /**
     * When either point is missing, falls back to setDistanceText with "...". Since "..." does not
     * parse as a float, it is shown as it is.
     */
    public static void showDistance(Context context, String location, TextView textView) {
        LatLng self = UserInfoHelper.getInstance().getLocation();
        LatLng target = parse(location);
        if (self == null || target == null) {
            setDistanceText(context, textView, "...");
        } else {
            textView.setText(formatDistance(context, AMapUtils.calculateLineDistance(self, target)));
        }
    }

    /**
     * distance is a number of metres as text, or a placeholder such as "..." shown as it is.
     */
    public static void setDistanceText(Context context, TextView textView, String distance) {
        try {
            textView.setText(formatDistance(context, Float.parseFloat(distance)));
        } catch (NumberFormatException e) {
            textView.setText(distance);
        }
    }

    /**
     * Below 1000 metres, rounds to whole metres; otherwise gives kilometres with one decimal. For
     * example, 850.4 gives "850 m", 999.6 gives "1000 m", and 1234 gives "1.2 km". Locale.US keeps
     * the decimal separator a dot.
     */
    public static String formatDistance(Context context, float meters) {
        if (meters < 1000) {
            return Math.round(meters) + " m";
        }
        return String.format(Locale.US, "%.1f km", meters / 1000);
    }

    public static void openNavigation(Context context, String location, String address) {
        LatLng target = parse(location);
        if (target == null) {
            return;
        }
        // A geo: URI wants latitude first, so the point is written in that order; for example,
        // "116.4,39.9" becomes geo:39.9,116.4.
        String point = target.latitude + "," + target.longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(address == null ? "" : address) + ")"));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, address, Toast.LENGTH_SHORT).show();
        }
    }

    public static void animateMarkers(AMap aMap, int duration, Marker marker) {
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()), duration, null);
    }

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    private static LatLng parse(String location) {
        String[] parts = location == null ? new String[0] : location.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            // The string is longitude first, so parts[1] is the latitude. A part that is not a
            // number makes the method return null.
            return new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
