package com.daltara.spsresident.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * The app's media cache directories (image, video, audio) and small file helpers. The
 * directories live under the external cache directory, where the camera and the download
 * manager can write, or under the internal cache directory when there is no external storage.
 * Each directory path is returned with a trailing separator, ready for a file name to be
 * appended.
 */
public class FileUtils {
    private static final String IMAGE_DIR = "image";
    private static final String VIDEO_DIR = "video";
    private static final String AUDIO_DIR = "audio";

    private static File getCacheRoot(Context context) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        return root;
    }

    private static String getCacheDir(Context context, String name) {
        File dir = new File(getCacheRoot(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getImageCacheDir(Context context) {
        return getCacheDir(context, IMAGE_DIR);
    }

    public static String getVideoCacheDir(Context context) {
        return getCacheDir(context, VIDEO_DIR);
    }

    public static String getAudioCacheDir(Context context) {
        return getCacheDir(context, AUDIO_DIR);
    }

    /**
     * The part after the last "/" of a path or URL, e.g. "a.jpg" for "http://host/files/a.jpg".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void deleteCacheFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    /**
     * Deletes the image, video and audio cache directories with everything in them. The get*Dir
     * methods create them again when next called.
     */
    public static void clearCacheFiles(Context context) {
        File root = getCacheRoot(context);
        deleteRecursively(new File(root, IMAGE_DIR));
        deleteRecursively(new File(root, VIDEO_DIR));
        deleteRecursively(new File(root, AUDIO_DIR));
    }

    /**
     * Deletes the files kept in the image, video and audio cache directories; the directories
     * themselves stay.
     */
    public static void clearLoaclFiles(Context context) {
        deleteContents(new File(getImageCacheDir(context)));
        deleteContents(new File(getVideoCacheDir(context)));
        deleteContents(new File(getAudioCacheDir(context)));
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
    }

    static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            deleteContents(file);
        }
        file.delete();
    }
}
