/*
 * Subclasses say how to read the title, snippet, coordinates and icon from an item. This base
 * class adds markers from the current list, keeps them so they can be shown, hidden or removed,
 * and tags each one with a MarkerData. setData with refresh rebuilds every marker; without refresh
 * only the list changes, so getItem reads the new list while the old markers stay on the map.
 */
package com.daltara.spsresident.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.bean.Site;

import java.util.ArrayList;
import java.util.List;

/**
 * One marker per item of a list on the map. Each marker carries a MarkerData with the item's
 * index and kind, which the map's click handler reads back.
 */
public abstract class PoiOverlay<T> {

    public enum MarkerType {
        ALARM, POLICE, STATION
    }

    public static class MarkerData {
        public int index;
        public MarkerType type;
    }

    private final AMap aMap;
    /**
     * Replaced by setData and may be null, in which case addMarkers adds nothing.
     */
    private List<T> pois;
    private final List<Marker> markers = new ArrayList<>();

    /**
     * Takes a raw List and stores it unchecked, so the element type is not verified here.
     */
    @SuppressWarnings("unchecked")
    public PoiOverlay(AMap aMap, List pois) {
        this.aMap = aMap;
        this.pois = pois;
    }

    protected abstract String getTitle(T item);

    protected abstract String getDistanceText(T item);

    protected abstract double getLatitude(T item);

    protected abstract double getLongitude(T item);

    protected abstract BitmapDescriptor getIcon(T item);

    /**
     * Replaces the items; with refresh the markers are built again from them.
     */
    public void setData(List<T> pois, boolean refresh) {
        this.pois = pois;
        if (refresh) {
            removeMarkers();
            addMarkers();
        }
    }

    public void addMarkers() {
        for (int i = 0; pois != null && i < pois.size(); i++) {
            T item = pois.get(i);
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(getLatitude(item), getLongitude(item)))
                    .title(getTitle(item))
                    .snippet(getDistanceText(item))
                    .icon(getIcon(item)));
            MarkerData data = new MarkerData();
            // The marker's index into pois at build time. It matches getItem only while the list
            // is not replaced or changed without a refresh.
            data.index = i;
            // The kind depends on the item's runtime class: AlarmInfo gives ALARM, Site.SiteBean
            // gives STATION, and any other class gives POLICE.
            data.type = item instanceof AlarmInfo ? MarkerType.ALARM
                    : item instanceof Site.SiteBean ? MarkerType.STATION : MarkerType.POLICE;
            marker.setObject(data);
            markers.add(marker);
        }
    }

    public void showMarkers() {
        for (Marker marker : markers) {
            marker.setVisible(true);
        }
    }

    public void hideMarkers() {
        for (Marker marker : markers) {
            marker.setVisible(false);
        }
    }

    public boolean hasMarkers() {
        return !markers.isEmpty();
    }

    public T getItem(int index) {
        return pois.get(index);
    }

    private void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
