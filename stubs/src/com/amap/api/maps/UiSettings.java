// Stand-in for the AMap map SDK's UiSettings: whether the map view shows its zoom in/out buttons (shown by default).
package com.amap.api.maps;

public final class UiSettings {
    private final AMap map;
    private boolean zoomControlsEnabled = true;

    UiSettings(AMap map) {
        this.map = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        map.uiSettingsChanged();
    }

    boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
