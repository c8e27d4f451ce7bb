// Stand-in for the lwk ImagePicker library's ImagePicker (obfuscated names kept as the app calls them: a() the
// picker, a(Activity, maxNum, listener) picks, b_2.a(List<ImageBean>) receives the picked images). Plain stand-in
// built in code: the device's images are read from MediaStore (newest first) on a background thread and offered in a
// multiple-choice dialog; confirming hands the chosen ones (at most maxNum, by file path) to the listener. With no
// images on the device (or no permission to read them) the listener gets an empty list at once.
package com.lwk.imagepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lwk.imagepicker.bean.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public interface b_2 {
        void a(List<ImageBean> list);
    }

    private static final int MAX_LISTED = 200;
    private static a_2 instance;

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(final Activity activity, final int maxNum, final b_2 listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = queryImages(activity);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (paths.isEmpty()) {
                            listener.a(new ArrayList<ImageBean>());
                        } else if (!activity.isFinishing()) {
                            showChooser(activity, paths, maxNum, listener);
                        }
                    }
                });
            }
        }, "image-picker").start();
    }

    private static List<String> queryImages(Activity activity) {
        List<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext() && paths.size() < MAX_LISTED) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no permission to read the images, or no media provider: nothing to offer
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    private static void showChooser(final Activity activity, final List<String> paths, final int maxNum,
                                    final b_2 listener) {
        String[] names = new String[paths.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(paths.get(i)).getName();
        }
        final boolean[] checked = new boolean[names.length];
        new AlertDialog.Builder(activity)
                .setTitle("选择图片（最多" + maxNum + "张）")
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked && count(checked) > maxNum) {
                            checked[which] = false;
                            ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                            Toast.makeText(activity, "最多选择" + maxNum + "张", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<ImageBean> picked = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                picked.add(new ImageBean(paths.get(i)));
                            }
                        }
                        listener.a(picked);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static int count(boolean[] checked) {
        int n = 0;
        for (boolean c : checked) {
            if (c) {
                n++;
            }
        }
        return n;
    }
}
