// Part of the AMap map SDK stand-in: the view behind MapView and TextureMapView. A FrameLayout that draws its AMap
// (plain background, polygons, marker icons anchored at their bottom centre) in Web-Mercator projection around the
// camera, turns a tap into a marker click (topmost visible clickable marker under it) or a map click, pans the
// camera on drag, holds the info window above its marker and the optional zoom buttons.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.List;

abstract class MapViewBase extends FrameLayout {
    private static final String KEY_LATITUDE = "amap.camera.latitude";
    private static final String KEY_LONGITUDE = "amap.camera.longitude";
    private static final String KEY_ZOOM = "amap.camera.zoom";
    private static final int BACKGROUND_COLOR = 0xFFF5F3EF;

    private final AMap map;
    private final float density;
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final LinearLayout zoomControls;
    private View infoWindow;
    private boolean loaded;

    MapViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        map = new AMap(this);
        // Handles only single taps and one-finger drags that pan the camera; the SDK's map view
        // also zooms on pinch and double tap and rotates and tilts with multi-finger gestures,
        // none of which happen here.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                CameraPosition camera = map.getCameraPosition();
                LatLng target = latLngAt(getWidth() / 2f + distanceX, getHeight() / 2f + distanceY);
                map.setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
                return true;
            }
        });
        zoomControls = buildZoomControls(context);
        addView(zoomControls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            map.setCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_LATITUDE),
                    savedInstanceState.getDouble(KEY_LONGITUDE)), savedInstanceState.getFloat(KEY_ZOOM), 0f, 0f));
        }
    }

    /** The map is drawn on the UI thread like any view: there is no rendering to resume. */
    public void onResume() {
    }

    /** The map is drawn on the UI thread like any view: there is no rendering to pause. */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(KEY_LATITUDE, camera.target.latitude);
        outState.putDouble(KEY_LONGITUDE, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    /** Drops the map's content and listeners. */
    public void onDestroy() {
        map.destroy();
    }

    // ---- called by AMap ----

    void cameraChanged() {
        requestLayout();
        invalidate();
    }

    void setZoomControlsShown(boolean shown) {
        zoomControls.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    void setInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The info window shown for a marker without one from the adapter: the given contents, or title and snippet. */
    View defaultInfoWindow(Marker marker, View contents) {
        if (contents == null) {
            if (marker.getTitle() == null) {
                return null;
            }
            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            texts.addView(title);
            if (marker.getSnippet() != null) {
                TextView snippet = new TextView(getContext());
                snippet.setText(marker.getSnippet());
                snippet.setTextColor(Color.DKGRAY);
                texts.addView(snippet);
            }
            contents = texts;
        }
        FrameLayout frame = new FrameLayout(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(Math.max(1, (int) density), Color.LTGRAY);
        background.setCornerRadius(4 * density);
        frame.setBackground(background);
        int padding = (int) (8 * density);
        frame.setPadding(padding, padding, padding, padding);
        frame.addView(contents);
        return frame;
    }

    // ---- projection ----

    private double worldSize() {
        return Projection.worldSize(map.getCameraPosition().zoom, density);
    }

    /** Screen position {x, y} of a geographic position. */
    float[] screenPoint(LatLng latLng) {
        // Places positions from the camera target and zoom alone, so tilt and bearing leave the
        // drawing unchanged, whereas the SDK draws the map rotated by bearing and tilted by tilt.
        double worldSize = worldSize();
        double[] center = Projection.toWorld(map.getCameraPosition().target, worldSize);
        double[] point = Projection.toWorld(latLng, worldSize);
        double dx = point[0] - center[0];
        if (dx > worldSize / 2) {
            dx -= worldSize;
        } else if (dx < -worldSize / 2) {
            dx += worldSize;
        }
        return new float[]{(float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + point[1] - center[1])};
    }

    /** Geographic position at a screen position. */
    LatLng latLngAt(float x, float y) {
        double worldSize = worldSize();
        double[] center = Projection.toWorld(map.getCameraPosition().target, worldSize);
        double worldX = center[0] + x - getWidth() / 2.0;
        double worldY = center[1] + y - getHeight() / 2.0;
        worldX = ((worldX % worldSize) + worldSize) % worldSize;
        worldY = Math.max(0, Math.min(worldSize, worldY));
        return Projection.fromWorld(worldX, worldY, worldSize);
    }

    private void markerBounds(Marker marker, RectF out) {
        float[] point = screenPoint(marker.getPosition());
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
        float width = icon != null ? icon.getWidth() : 16 * density;
        float height = icon != null ? icon.getHeight() : 24 * density;
        out.set(point[0] - width / 2, point[1] - height, point[0] + width / 2, point[1]);
    }

    // ---- view ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.sizeKnown();
            if (!loaded) {
                loaded = true;
                // Map-loaded fires once, one message after the view first gets a size, as there
                // are no tiles to wait for; the SDK reports it when the map has finished loading.
                post(new Runnable() {
                    @Override
                    public void run() {
                        map.loaded();
                    }
                });
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.infoWindowMarker();
        if (infoWindow != null && marker != null) {
            markerBounds(marker, rect);
            int width = infoWindow.getMeasuredWidth();
            int height = infoWindow.getMeasuredHeight();
            int windowLeft = (int) (rect.centerX() - width / 2f);
            int windowTop = (int) (rect.top - height);
            infoWindow.layout(windowLeft, windowTop, windowLeft + width, windowTop + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints one flat colour where the SDK draws base-map tiles, so only polygons and markers
        // appear on it.
        canvas.drawColor(BACKGROUND_COLOR);
        for (Polygon polygon : map.polygons()) {
            drawPolygon(canvas, polygon.getOptions());
        }
        List<Marker> markers = map.markers();
        for (Marker marker : markers) {
            if (marker.isVisible()) {
                drawMarker(canvas, marker);
            }
        }
    }

    private void drawPolygon(Canvas canvas, PolygonOptions options) {
        List<LatLng> points = options.getPoints();
        if (points.isEmpty()) {
            return;
        }
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            float[] point = screenPoint(points.get(i));
            if (i == 0) {
                path.moveTo(point[0], point[1]);
            } else {
                path.lineTo(point[0], point[1]);
            }
        }
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.getFillColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(options.getStrokeWidth());
        paint.setColor(options.getStrokeColor());
        canvas.drawPath(path, paint);
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        markerBounds(marker, rect);
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
        if (icon != null) {
            canvas.drawBitmap(icon, rect.left, rect.top, null);
            return;
        }
        float radius = rect.width() / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE53935);
        canvas.drawCircle(rect.centerX(), rect.top + radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(rect.centerX(), rect.top + radius, radius / 2, paint);
        paint.setColor(0xFFE53935);
        canvas.drawLine(rect.centerX(), rect.top + 2 * radius, rect.centerX(), rect.bottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void onTap(float x, float y) {
        List<Marker> markers = map.markers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isVisible() || !marker.isClickable()) {
                continue;
            }
            markerBounds(marker, rect);
            if (rect.contains(x, y)) {
                map.markerTapped(marker);
                return;
            }
        }
        map.mapTapped(latLngAt(x, y));
    }

    private LinearLayout buildZoomControls(Context context) {
        LinearLayout controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.VERTICAL);
        int margin = (int) (12 * density);
        controls.setPadding(margin, margin, margin, margin);
        controls.addView(zoomButton(context, "+", 1));
        controls.addView(zoomButton(context, "\u2212", -1));
        return controls;
    }

    private Button zoomButton(Context context, String label, final int step) {
        Button button = new Button(context);
        button.setText(label);
        int size = (int) (40 * density);
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraPosition camera = map.getCameraPosition();
                map.setCamera(new CameraPosition(camera.target, camera.zoom + step, camera.tilt, camera.bearing));
            }
        });
        return button;
    }
}
