package com.daltara.spsresident.utils.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the QR scanner: opens it on the preview surface in portrait, hands
 * single preview frames and auto-focus results to a Handler, and knows the square scan frame on
 * screen and where it falls in a (rotated) preview frame. One instance, created by init.
 */
public final class CameraManager {
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 960;
    /**
     * Delay between two auto-focus requests.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    /**
     * Chosen preview size as the camera reports it (landscape: x is the long side).
     */
    private Point cameraResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null && cameraResolution != null) {
                Message message = previewHandler.obtainMessage(previewMessage, cameraResolution.x,
                        cameraResolution.y, data);
                message.sendToTarget();
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
                autoFocusHandler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera and shows its preview on the holder's surface.
     *
     * @throws IOException when there is no camera or the surface cannot be used
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            camera.setPreviewDisplay(holder);
            configure(camera);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to the handler as message what, with arg1/arg2 the frame's
     * width and height and obj its YUV (NV21) bytes.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Focuses once and then, after a pause, sends message what to the handler.
     */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = what;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // Cameras without auto focus: try again later all the same.
                autoFocusHandler = null;
                handler.sendMessageDelayed(handler.obtainMessage(what, false), AUTO_FOCUS_INTERVAL_MS);
            }
        }
    }

    /**
     * The square scan frame in screen coordinates, centred, three quarters of the screen width;
     * null before the camera is opened.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null || screenResolution == null) {
                return null;
            }
            int size = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
            if (size < MIN_FRAME_SIZE) {
                size = MIN_FRAME_SIZE;
            } else if (size > MAX_FRAME_SIZE) {
                size = MAX_FRAME_SIZE;
            }
            int left = (screenResolution.x - size) / 2;
            int top = (screenResolution.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * The scan frame in the coordinates of a preview frame turned upright (portrait), whose width
     * is cameraResolution.y and height cameraResolution.x.
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null) {
                return null;
            }
            Rect rect = new Rect(frame);
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * Luminance of the scan frame's part of an upright preview frame.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        int left = Math.max(0, rect.left);
        int top = Math.max(0, rect.top);
        int cropWidth = Math.min(rect.width(), width - left);
        int cropHeight = Math.min(rect.height(), height - top);
        return new PlanarYUVLuminanceSource(data, width, height, left, top, cropWidth, cropHeight, false);
    }

    private void configure(Camera camera) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        screenResolution = new Point();
        display.getSize(screenResolution);

        Camera.Parameters parameters = camera.getParameters();
        cameraResolution = findBestPreviewSize(parameters, screenResolution);
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // The scanner screen is portrait; camera sensors are landscape.
        camera.setDisplayOrientation(90);
    }

    /**
     * The supported preview size closest to the screen size turned sideways.
     */
    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        int screenLong = Math.max(screen.x, screen.y);
        int screenShort = Math.min(screen.x, screen.y);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size current = parameters.getPreviewSize();
        if (sizes == null || sizes.isEmpty()) {
            return new Point(current.width, current.height);
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return new Point(best.width, best.height);
    }
}
