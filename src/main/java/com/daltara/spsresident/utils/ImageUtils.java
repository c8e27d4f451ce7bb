package com.daltara.spsresident.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for photos taken or picked for upload: real paths of content URIs, EXIF
 * rotation, scaling, watermarking and JPEG compression to a size limit.
 */
public class ImageUtils {
    /**
     * Photos are decoded at no more than this many pixels on their longer side before being
     * compressed.
     */
    private static final int MAX_COMPRESS_SIDE = 1280;

    /**
     * Compresses the image file in place to at most maxSize KB and returns its path.
     */
    public static String compressFile(String path, int maxSize) {
        return compressFile(path, path, maxSize);
    }

    /**
     * Writes a JPEG copy of the source image to targetPath, scaled down and compressed to at most
     * maxSize KB, and returns targetPath. The source path is returned unchanged when it is not
     * an image or already no larger than maxSize KB.
     */
    public static String compressFile(String sourcePath, String targetPath, int maxSize) {
        File source = new File(sourcePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0 || source.length() <= maxSize * 1024L) {
            return sourcePath;
        }
        int degree = getBitmapDegree(sourcePath);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight,
                MAX_COMPRESS_SIDE, MAX_COMPRESS_SIDE);
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            return sourcePath;
        }
        Bitmap rotated = rotateBitmapByDegree(bitmap, degree);
        compressBitmap(rotated, new File(targetPath), maxSize);
        if (rotated != bitmap) {
            rotated.recycle();
        }
        bitmap.recycle();
        return targetPath;
    }

    /**
     * Path of a file: or content: URI; null when it has none.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if ("content".equals(scheme)) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Like getRealFilePath, but also resolves the document URIs that the system picker returns
     * (local storage, downloads and media documents).
     */
    @TargetApi(19)
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                            new String[]{split[1]});
                }
            }
            return null;
        }
        return getRealFilePath(context, uri);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index > -1) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LogUtils.d("ImageUtils", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rotation the photo's EXIF data asks for: 0, 90, 180 or 270.
     */
    public static int getBitmapDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            LogUtils.d("ImageUtils", e.getMessage(), e);
        }
        return degree;
    }

    /**
     * A copy rotated clockwise by degree; the same bitmap when degree is 0.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the image scaled to fit within width x height (aspect ratio kept, never enlarged)
     * and turned upright by its EXIF rotation.
     */
    public static Bitmap getZoomBitmap(String path, int width, int height) {
        int degree = getBitmapDegree(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        boolean sideways = degree == 90 || degree == 270;
        int srcWidth = sideways ? options.outHeight : options.outWidth;
        int srcHeight = sideways ? options.outWidth : options.outHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(srcWidth, srcHeight, width, height);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap upright = rotateBitmapByDegree(bitmap, degree);
        if (upright != bitmap) {
            bitmap.recycle();
        }
        float scale = Math.min((float) width / upright.getWidth(), (float) height / upright.getHeight());
        if (scale >= 1f) {
            return upright;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(upright, Math.max(1, Math.round(upright.getWidth() * scale)),
                Math.max(1, Math.round(upright.getHeight() * scale)), true);
        if (scaled != upright) {
            upright.recycle();
        }
        return scaled;
    }

    /**
     * A new bitmap of the source with the watermark drawn in its lower right corner (a margin of
     * one fiftieth of the width). An alpha-only watermark is drawn in translucent white.
     */
    public static Bitmap createWaterBitmap(Bitmap source, Bitmap watermark) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        if (watermark != null) {
            int margin = width / 50;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setColor(0xCCFFFFFF);
            canvas.drawBitmap(watermark, width - watermark.getWidth() - margin,
                    height - watermark.getHeight() - margin, paint);
        }
        return result;
    }

    /**
     * Writes the bitmap as JPEG to the file, lowering the quality step by step until it fits in
     * maxSize KB (or the lowest quality is reached).
     */
    public static void compressBitmap(Bitmap bitmap, File file, int maxSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxSize * 1024L && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        FileOutputStream fos = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            fos = new FileOutputStream(file);
            out.writeTo(fos);
            fos.flush();
        } catch (IOException e) {
            LogUtils.d("ImageUtils", e.getMessage(), e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Saves the bitmap as a JPEG (quality 90) at the path, replacing any file there.
     */
    public static void saveImage(Bitmap bitmap, String path) {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            LogUtils.d("ImageUtils", e.getMessage(), e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Lets go of the view's background so its bitmap can be freed when the view is destroyed.
     * The bitmap itself is not recycled: resource drawables share it with other views.
     */
    public static void recycleBGBitmap(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
            view.setBackgroundDrawable(null);
        }
    }

    /**
     * Lets go of the view's background and of both image views' backgrounds and images.
     */
    public static void recycleBGBitmap(View view, ImageView first, ImageView second) {
        recycleBGBitmap(view);
        recycleImageView(first);
        recycleImageView(second);
    }

    private static void recycleImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        recycleBGBitmap(imageView);
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
            imageView.setImageDrawable(null);
        }
    }

    private static int calculateInSampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (srcWidth / (inSampleSize * 2) >= reqWidth && srcHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
