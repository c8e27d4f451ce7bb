// Stand-in for the AMap search SDK's RegeocodeQuery: the point to reverse-geocode. The search radius and coordinate
// type are taken but not used: the server answers with the address of the point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    LatLonPoint getPoint() {
        return point;
    }
}
