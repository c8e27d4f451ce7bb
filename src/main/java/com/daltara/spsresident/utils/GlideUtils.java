/*
 * Wraps Glide 3 calls so callers pass only a context, a source and an ImageView. The circle and
 * corner loaders chain CenterCrop first and then a private BitmapTransformation that paints the
 * cropped bitmap through a BitmapShader onto a bitmap from getResult. Disk-cache clearing runs on
 * a new thread, while memory clearing runs on the caller's thread.
 */
package com.daltara.spsresident.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Image loading through Glide: plain, circular and rounded-corner images, plus cache clearing.
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // crossFade fades from the view's previous drawable to the loaded image.
        Glide.with(context).load(url).crossFade().into(imageView);
    }

    public static void loadImage(Context context, int resId, ImageView imageView) {
        // Resource images load with no placeholder, error image or fade.
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * The placeholder is shown while loading and also when loading fails.
     */
    public static void loadImage(Context context, String url, int placeholderResId, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholderResId).error(placeholderResId).crossFade()
                .into(imageView);
    }

    public static void loadImage(Context context, String url, int placeholderResId, int errorResId,
                                 ImageView imageView) {
        // Unlike the three-argument overload, a failed load shows errorResId and not the
        // placeholder.
        Glide.with(context).load(url).placeholder(placeholderResId).error(errorResId).crossFade()
                .into(imageView);
    }

    /**
     * Centre-cropped into a circle; the default image stands in while loading and on failure.
     */
    public static void loadCircleImage(Context context, ImageView imageView, String url, int defaultResId) {
        // Order matters: CenterCrop first fills the requested size, then CircleTransform cuts the
        // circle from that result's centre square.
        Glide.with(context).load(url).placeholder(defaultResId).error(defaultResId)
                .transform(new CenterCrop(context), new CircleTransform(context)).into(imageView);
    }

    /**
     * Centre-cropped with corners rounded by radius pixels.
     */
    public static void loadCornerImage(Context context, ImageView imageView, String url, int radius) {
        // This overload sets no placeholder or error drawable.
        Glide.with(context).load(url)
                .transform(new CenterCrop(context), new CornerTransform(context, radius)).into(imageView);
    }

    public static void loadCornerImage(Context context, ImageView imageView, String url, int defaultResId,
                                       int radius) {
        Glide.with(context).load(url).placeholder(defaultResId).error(defaultResId)
                .transform(new CenterCrop(context), new CornerTransform(context, radius)).into(imageView);
    }

    /**
     * Glide only clears its disk cache off the main thread, so this starts a thread for it.
     */
    public static void clearDiskCache(final Context context) {
        // Only the application context reaches the thread, so the thread holds no reference to an
        // activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
    }

    /**
     * Must run on the main thread.
     */
    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    private static Bitmap getResult(BitmapPool pool, int width, int height) {
        // Reuses a pooled ARGB_8888 bitmap of exactly this size when the pool has one; otherwise
        // allocates a new one.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return result;
    }

    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Example: a 300x200 input gives size 200, x 50 and y 0, so the middle 200x200 square
            // is kept.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            Bitmap result = getResult(pool, size, size);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader maps the square's pixels one to one onto the canvas, so drawing a circle
            // keeps only the pixels inside it.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // For size 200 the circle is centred at (100, 100) with radius 100 and touches all
            // four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            // outWidth and outHeight are not used; the result is size x size, taken from the
            // input.
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache keys, and this transformation has no settings, so a
            // constant id is enough.
            return "com.daltara.spsresident.utils.GlideUtils.CircleTransform";
        }
    }

    private static class CornerTransform extends BitmapTransformation {
        private final float radius;

        CornerTransform(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // The output keeps the input's size, which the CenterCrop before it has already set.
            Bitmap result = getResult(pool, width, height);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // Equal x and y radii give circular corners, e.g. radius 10 rounds each corner of a
            // 200x100 image with a 10-pixel arc.
            canvas.drawRoundRect(new RectF(0f, 0f, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The radius is part of the id, so each radius gets its own cache entry; a radius of
            // 10 adds "10.0" because the field is a float.
            return "com.daltara.spsresident.utils.GlideUtils.CornerTransform" + radius;
        }
    }
}
