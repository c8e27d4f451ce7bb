// Stand-in for the AMap map SDK's Polygon: a filled, outlined area drawn on the map from PolygonOptions.
package com.amap.api.maps.model;

public final class Polygon {
    private final PolygonOptions options;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public PolygonOptions getOptions() {
        return options;
    }
}
