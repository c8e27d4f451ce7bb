// Stand-in for the AMap map SDK's AMap: the map shown by a MapView/TextureMapView. It keeps the markers and polygons
// added to it, the camera position, the listeners and the info-window adapter; the view draws them, and taps on the
// view come back here as marker clicks (the marker's info window is shown when no listener handles the click) or map
// clicks. Camera changes apply at once (animations end immediately); a change that needs the map's size
// (newLatLngBounds) waits until the view has one. There are no map tiles: the map has no imagery.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapViewBase view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings(this);
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private CameraUpdate pendingUpdate;
    private CancelableCallback pendingCallback;

    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;

    private final Marker.Owner owner = new Marker.Owner() {
        @Override
        public void removeMarker(Marker marker) {
            if (marker == infoWindowMarker) {
                AMap.this.hideInfoWindow();
            }
            markers.remove(marker);
            view.invalidate();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            AMap.this.showInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker == infoWindowMarker) {
                AMap.this.hideInfoWindow();
            }
        }

        @Override
        public void markerChanged(Marker marker) {
            view.invalidate();
        }
    };

    AMap(MapViewBase view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(owner, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    /**
     * durationMs is ignored and onFinish runs inside this call, before it returns, while AMap
     * calls onFinish only once its animation has ended.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    /** Removes every marker and polygon. */
    public void clear() {
        hideInfoWindow();
        markers.clear();
        polygons.clear();
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // ---- used by the map view ----

    CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    List<Marker> markers() {
        return markers;
    }

    List<Polygon> polygons() {
        return polygons;
    }

    Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    void uiSettingsChanged() {
        view.setZoomControlsShown(uiSettings.isZoomControlsEnabled());
    }

    void setCamera(CameraPosition position) {
        cameraPosition = new CameraPosition(position.target, Projection.clampZoom(position.zoom), position.tilt,
                position.bearing);
        view.cameraChanged();
    }

    private void changeCamera(CameraUpdate update, CancelableCallback callback) {
        if (pendingUpdate != null && pendingCallback != null) {
            pendingCallback.onCancel();
        }
        pendingUpdate = null;
        pendingCallback = null;
        CameraPosition next = update.change.apply(cameraPosition, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
        if (next == null) {
            pendingUpdate = update;
            pendingCallback = callback;
            return;
        }
        setCamera(next);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** The view has got its size: a camera change waiting for it is applied. */
    void sizeKnown() {
        if (pendingUpdate != null) {
            CameraUpdate update = pendingUpdate;
            CancelableCallback callback = pendingCallback;
            pendingUpdate = null;
            pendingCallback = null;
            changeCamera(update, callback);
        }
    }

    void loaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    void markerTapped(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    void mapTapped(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    void destroy() {
        clear();
        mapClickListener = null;
        mapLoadedListener = null;
        markerClickListener = null;
        infoWindowAdapter = null;
    }

    private void showInfoWindow(Marker marker) {
        hideInfoWindow();
        View window = null;
        View contents = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                contents = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            window = view.defaultInfoWindow(marker, contents);
        }
        if (window == null) {
            return;
        }
        infoWindowMarker = marker;
        view.setInfoWindow(window);
    }

    private void hideInfoWindow() {
        if (infoWindowMarker != null) {
            infoWindowMarker = null;
            view.setInfoWindow(null);
        }
    }
}
