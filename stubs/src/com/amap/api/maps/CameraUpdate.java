// Stand-in for the AMap map SDK's CameraUpdate: a change of the map camera, made by CameraUpdateFactory and applied
// by AMap.moveCamera/animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        /** The camera after the change, or null while the change needs the map's size and the map has none yet. */
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
