// Stand-in for the AMap map SDK's CameraUpdateFactory: camera changes to a new target, a target and zoom, a whole
// camera position, or the target and zoom that fit some bounds into the map less a padding.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Offers only changeLatLng, newLatLngZoom, newCameraPosition and newLatLngBounds, while the SDK's
 * factory also has zoomIn, zoomOut, zoomTo, zoomBy, scrollBy and newLatLng, which callers cannot
 * use with this stub.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate changeLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return cameraPosition;
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                if (width <= 0 || height <= 0) {
                    return null;
                }
                double worldSize = Projection.worldSize(0, density);
                double[] sw = Projection.toWorld(bounds.southwest, worldSize);
                double[] ne = Projection.toWorld(bounds.northeast, worldSize);
                LatLng center = Projection.fromWorld((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, worldSize);
                double spanX = Math.abs(ne[0] - sw[0]);
                double spanY = Math.abs(sw[1] - ne[1]);
                double availableWidth = Math.max(width - 2 * padding, 1);
                double availableHeight = Math.max(height - 2 * padding, 1);
                float zoom;
                if (spanX == 0 && spanY == 0) {
                    zoom = Projection.MAX_ZOOM;
                } else {
                    double scale = Math.min(spanX == 0 ? Double.MAX_VALUE : availableWidth / spanX,
                            spanY == 0 ? Double.MAX_VALUE : availableHeight / spanY);
                    zoom = (float) (Math.log(scale) / Math.log(2));
                }
                return new CameraPosition(center, Projection.clampZoom(zoom), current.tilt, current.bearing);
            }
        });
    }
}
