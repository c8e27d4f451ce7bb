/*
 * Runs one barcode scan as a relay between the UI thread and a private decode thread with its own
 * Looper. The constructor starts that thread and the camera preview, then asks for one preview
 * frame and one auto-focus pass. Each frame goes to the decode thread, which turns it upright,
 * crops it to the scan frame and posts success or failure back. A failure asks for the next frame,
 * and a success hands the result and a thumbnail to the activity. A state field stops re-focusing
 * once scanning is no longer in progress, and quitSynchronously ends both threads.
 */
package com.daltara.spsresident.utils.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltara.spsresident.activitys.MipcaActivityCapture;
import com.daltara.spsresident.utils.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the scan on the main thread side: starts the preview, keeps the camera focusing, feeds
 * preview frames one at a time to a decode thread and gives the first decoded barcode to the
 * activity's handleDecode.
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * These codes are shared by both handlers: MSG_DECODE and MSG_QUIT go to the decode thread,
     * and the other three come back to this handler.
     */
    private static final int MSG_AUTO_FOCUS = 1;
    private static final int MSG_DECODE = 2;
    private static final int MSG_DECODE_SUCCEEDED = 3;
    private static final int MSG_DECODE_FAILED = 4;
    private static final int MSG_QUIT = 5;

    /**
     * PREVIEW means a frame is being scanned, SUCCESS means a barcode was decoded or scanning has
     * not begun, and DONE means the handler has quit.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final MipcaActivityCapture activity;
    private final DecodeThread decodeThread;
    private State state;

    /**
     * @param decodeFormats formats to look for; null means QR codes, Data Matrix and the common
     *                      product and industrial 1D codes
     * @param characterSet  character set of the barcode contents; null lets ZXing guess
     */
    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;
        // getHandler blocks until the new thread has built its handler, so frame requests below
        // cannot get a null target.
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // restartPreviewAndDecode acts only from SUCCESS, so this is what lets the constructor's
        // call start the first scan.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                // Focus again only while scanning.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
                }
                break;
            case MSG_DECODE_SUCCEEDED:
                state = State.SUCCESS;
                // The decode thread packs the Result and the thumbnail Bitmap into an Object
                // array, in that order. After a success, this handler requests no new frame.
                activity.handleDecode((Result) ((Object[]) message.obj)[0], (Bitmap) ((Object[]) message.obj)[1]);
                break;
            case MSG_DECODE_FAILED:
                // Nothing found in this frame: ask for the next one.
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread, and waits (up to half a second) for that thread
     * to end. No message is handled afterwards.
     */
    public void quitSynchronously() {
        // DONE is set first, so any auto-focus message still in flight does not re-arm focusing.
        state = State.DONE;
        CameraManager.get().stopPreview();
        // The quit is queued behind any pending decode, so a frame already handed over is decoded
        // before the Looper stops.
        Message quit = Message.obtain(decodeThread.getHandler(), MSG_QUIT);
        quit.sendToTarget();
        try {
            // If the thread has not ended within 500 ms, the method goes on regardless.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // This drops results and delayed focus messages that are already queued, so the activity
        // gets no handleDecode after quitting.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(MSG_AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            // Both requests are one-shot; later frames come only from failures, and later focusing
            // only from auto-focus messages.
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
            CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /**
     * Thread with its own Looper on which the frames are decoded.
     */
    private static final class DecodeThread extends Thread {
        private final CaptureActivityHandler captureHandler;
        private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(CaptureActivityHandler captureHandler, Vector<BarcodeFormat> decodeFormats,
                     String characterSet) {
            this.captureHandler = captureHandler;
            // A null or empty list gets the same default formats.
            if (decodeFormats == null || decodeFormats.isEmpty()) {
                decodeFormats = new Vector<BarcodeFormat>();
                decodeFormats.add(BarcodeFormat.QR_CODE);
                decodeFormats.add(BarcodeFormat.DATA_MATRIX);
                decodeFormats.add(BarcodeFormat.EAN_13);
                decodeFormats.add(BarcodeFormat.EAN_8);
                decodeFormats.add(BarcodeFormat.UPC_A);
                decodeFormats.add(BarcodeFormat.UPC_E);
                decodeFormats.add(BarcodeFormat.CODE_39);
                decodeFormats.add(BarcodeFormat.CODE_128);
                decodeFormats.add(BarcodeFormat.ITF);
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
        }

        Handler getHandler() {
            try {
                // The latch is counted down in run once the handler exists; an interrupt returns
                // whatever handler is set, possibly null.
                handlerInitLatch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        @Override
        public void run() {
            // The Looper must be prepared before the handler is created on this thread, since a
            // Handler binds to the current thread's Looper.
            Looper.prepare();
            handler = new DecodeHandler(captureHandler, hints);
            handlerInitLatch.countDown();
            Looper.loop();
        }
    }

    private static final class DecodeHandler extends Handler {
        private final CaptureActivityHandler captureHandler;
        private final MultiFormatReader multiFormatReader = new MultiFormatReader();

        DecodeHandler(CaptureActivityHandler captureHandler, Map<DecodeHintType, Object> hints) {
            this.captureHandler = captureHandler;
            multiFormatReader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_DECODE:
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                    break;
                case MSG_QUIT:
                    Looper.myLooper().quit();
                    break;
                default:
                    break;
            }
        }

        /**
         * Turns the landscape frame upright (90 degrees clockwise, as shown on screen) and decodes
         * the part inside the scan frame.
         */
        private void decode(byte[] data, int width, int height) {
            // Only the first width*height bytes, the luminance plane, are moved; the rest stays
            // zero and is not read. For example, with width 4 and height 2, pixel (x 3, y 1) goes
            // to index 3*2+2-1-1 = 6, which is row 3, column 0 of the 2-wide upright image.
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }
            int rotatedWidth = height;
            int rotatedHeight = width;

            Result rawResult = null;
            // The crop comes from CameraManager's scan frame, mapped into upright preview
            // coordinates, and is clamped to the rotated size.
            PlanarYUVLuminanceSource source =
                    CameraManager.get().buildLuminanceSource(rotatedData, rotatedWidth, rotatedHeight);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // Nothing readable in this frame.
            } finally {
                // The reader is reset after every frame, whether it succeeded or not.
                multiFormatReader.reset();
            }

            if (rawResult != null) {
                // The thumbnail shows only the cropped scan area.
                Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                        source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                Message message = Message.obtain(captureHandler, MSG_DECODE_SUCCEEDED,
                        new Object[]{rawResult, barcode});
                message.sendToTarget();
            } else {
                Message message = Message.obtain(captureHandler, MSG_DECODE_FAILED);
                message.sendToTarget();
            }
        }
    }
}
