// Stand-in for the AMap map SDK's TextureMapView: the same map view as MapView (in the SDK it renders into a
// TextureView, which matters only for the SDK's GL drawing).
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapViewBase {
    public TextureMapView(Context context) {
        super(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
