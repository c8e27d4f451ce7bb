/*
 * Supplies PoiOverlay with what it needs for each police force marker. The title comes from the
 * bean's name, and the coordinates are parsed from its "lon,lat" location string. Every item gets
 * the same police icon and the same distance label.
 */
package com.daltara.spsresident.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.PoliceForce;

import java.util.List;

/**
 * 用于添加街道警力marker
 */
public class PoliceForceMarker extends PoiOverlay<PoliceForce.ListBean> {

    public PoliceForceMarker(AMap amap, List pois) {
        super(amap, pois);
    }

    @Override
    protected String getDistanceText(PoliceForce.ListBean bean) {
        // The same text is returned for every bean; no distance is computed here.
        return "距您xxx米";
    }

    @Override
    protected String getTitle(PoliceForce.ListBean bean) {
        return bean.getName();
    }

    @Override
    protected double getLongitude(PoliceForce.ListBean bean) {
        // Stays -1 unless location is non-null and splits into exactly two parts. For example,
        // "116.4,39.9" gives 116.4, while "116.4," splits into one part, because split drops
        // trailing empty strings, and gives -1.
        double lon = -1;
        if (bean.getLocation() != null) {
            String location[] = bean.getLocation().split(",");
            if (location.length == 2) {
                lon = Double.valueOf(location[0]);
            }
        }
        return lon;
    }

    @Override
    protected double getLatitude(PoliceForce.ListBean bean) {
        double lat = -1;
        if (bean.getLocation() != null) {
            String location[] = bean.getLocation().split(",");
            if (location.length == 2) {
                // Takes the second part, so "116.4,39.9" gives 39.9; otherwise the same -1 rules
                // as the longitude apply.
                lat = Double.valueOf(location[1]);
            }
        }
        return lat;
    }

    @Override
    protected BitmapDescriptor getIcon(PoliceForce.ListBean bean) {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.map_police_icon);
    }
}
