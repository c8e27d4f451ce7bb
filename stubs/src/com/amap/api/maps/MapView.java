// Stand-in for the AMap map SDK's MapView: a view showing an AMap (see MapViewBase for what it draws and how it
// reacts to touch). The app forwards its life-cycle to it: onCreate, onResume, onPause, onSaveInstanceState,
// onDestroy.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends MapViewBase {
    public MapView(Context context) {
        super(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
