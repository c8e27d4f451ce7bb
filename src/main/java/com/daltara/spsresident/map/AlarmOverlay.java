/*
 * Puts alarms on a map through PoiOverlay. The title becomes the marker title, the address becomes
 * the snippet, every alarm gets the same warning icon, and the coordinates come from splitting the
 * location string.
 */
package com.daltara.spsresident.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.AlarmInfo;

import java.util.List;

/**
 * Alarm markers; an alarm's location is "longitude,latitude".
 */
public class AlarmOverlay extends PoiOverlay<AlarmInfo> {

    public AlarmOverlay(AMap aMap, List<AlarmInfo> alarms) {
        super(aMap, alarms);
    }

    /**
     * Adds one marker per alarm. Calling it twice adds a second set, because addMarkers does not
     * remove earlier markers.
     */
    public void addToMap() {
        addMarkers();
    }

    @Override
    protected String getTitle(AlarmInfo alarm) {
        return alarm.getTitle();
    }

    @Override
    protected String getDistanceText(AlarmInfo alarm) {
        return alarm.getAddress();
    }

    @Override
    protected double getLatitude(AlarmInfo alarm) {
        return coordinate(alarm, 1);
    }

    @Override
    protected double getLongitude(AlarmInfo alarm) {
        return coordinate(alarm, 0);
    }

    @Override
    protected BitmapDescriptor getIcon(AlarmInfo alarm) {
        return BitmapDescriptorFactory.fromResource(R.drawable.map_btn_warning_instance_selected);
    }

    /**
     * part 0 is longitude and part 1 is latitude, so "120.1,30.2" gives latitude 30.2. A null
     * location, or one that does not split into exactly two parts, gives -1. A part that is not a
     * number throws NumberFormatException.
     */
    private double coordinate(AlarmInfo alarm, int part) {
        String[] location = alarm.getLocation() == null ? new String[0] : alarm.getLocation().split(",");
        return location.length == 2 ? Double.valueOf(location[part]) : -1;
    }
}
