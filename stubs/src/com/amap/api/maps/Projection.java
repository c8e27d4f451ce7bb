// Part of the AMap map SDK stand-in: the Web-Mercator arithmetic the map view uses to place positions on screen
// (256 density-independent pixels for the whole world at zoom 0, doubling with each zoom level).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

final class Projection {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private Projection() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** World pixel coordinates {x, y} of a position, for a world of the given size. */
    static double[] toWorld(LatLng latLng, double worldSize) {
        double x = (latLng.longitude + 180.0) / 360.0 * worldSize;
        double sinY = Math.sin(Math.toRadians(latLng.latitude));
        sinY = Math.max(-0.9999, Math.min(0.9999, sinY));
        double y = (0.5 - Math.log((1 + sinY) / (1 - sinY)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }

    static LatLng fromWorld(double x, double y, double worldSize) {
        double longitude = x / worldSize * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / worldSize;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
