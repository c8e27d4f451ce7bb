/*
 * Supplies PoiOverlay with what it needs for each street site marker. The title comes from the
 * name, the coordinates from a "lon,lat" location string, and the distance label is fixed. The
 * icon is chosen by the site's numeric type.
 */
package com.daltara.spsresident.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.Site;

import java.util.List;

/**
 * 用于添加街道网点marker
 */
public class SiteMarker extends PoiOverlay<Site.SiteBean> {

    public SiteMarker(AMap amap, List pois) {
        super(amap, pois);
    }

    @Override
    protected String getDistanceText(Site.SiteBean bean) {
        // The same fixed text is returned for every site, whatever its location.
        return "距您21.02公里";
    }

    @Override
    protected String getTitle(Site.SiteBean bean) {
        return bean.getName();
    }

    @Override
    protected double getLongitude(Site.SiteBean bean) {
        // Gives -1 when location is null or doesn't split into exactly two parts. For example,
        // "120.1,30.2" gives 120.1. A non-numeric part such as "a,b" makes Double.valueOf throw
        // NumberFormatException.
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
    protected double getLatitude(Site.SiteBean bean) {
        double lat = -1;
        if (bean.getLocation() != null) {
            String location[] = bean.getLocation().split(",");
            if (location.length == 2) {
                // Uses the second part, so "120.1,30.2" gives 30.2.
                lat = Double.valueOf(location[1]);
            }
        }
        return lat;
    }

    @Override
    protected BitmapDescriptor getIcon(Site.SiteBean bean) {
        // Types 1 and 4 share the police room icon, and types 2 and 3 each get their own icon. Any
        // other type returns null.
        BitmapDescriptor bitmapDescriptor = null;
        if(bean.getType()==1||bean.getType()==4){
            bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.map_police_room_icon);
        }else if(bean.getType()==2){
            bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.map_baoan_room_icon);
        }else if(bean.getType()==3){
            bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.map_wuye_icon);
        }
        return bitmapDescriptor;
    }
}
