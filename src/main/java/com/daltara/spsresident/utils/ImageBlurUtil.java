package com.daltara.spsresident.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes a blurred copy of a web image for header backgrounds. The copy is saved in the image
 * cache directory under the URL's file name.
 */
public class ImageBlurUtil {
    /**
     * The image is shrunk by this factor before blurring, which also widens the blur.
     */
    private static final int SCALE = 4;
    private static final int RADIUS = 8;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageBlurUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Downloads, blurs and saves the image; blocks, so call it off the main thread. The listener
     * is then called on the main thread, whether or not a file was written.
     */
    public void UrlToBlurFile(String url, final OnBlurComplete listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = SCALE;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap != null) {
                Bitmap blurred = blur(bitmap, RADIUS);
                ImageUtils.saveImage(blurred, FileUtils.getImageCacheDir(context) + FileUtils.getFileName(url));
                blurred.recycle();
                bitmap.recycle();
            }
        } catch (Exception e) {
            LogUtils.d("ImageBlurUtil", e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBlurCompleteListener();
                }
            });
        }
    }

    /**
     * Box blur, three passes in each direction (close to a Gaussian blur).
     */
    private static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int r = 0;
                int g = 0;
                int b = 0;
                int count = 0;
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int pixel = horizontal ? in[line * width + k] : in[k * width + line];
                    r += (pixel >> 16) & 0xFF;
                    g += (pixel >> 8) & 0xFF;
                    b += pixel & 0xFF;
                    count++;
                }
                int value = 0xFF000000 | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                if (horizontal) {
                    out[line * width + i] = value;
                } else {
                    out[i * width + line] = value;
                }
            }
        }
    }

    public interface OnBlurComplete {
        void onBlurCompleteListener();
    }
}
