package com.daltara.spsresident.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * Downloads files with the system DownloadManager (with a notification) and tells the listener
 * the download id, its completion and clicks on its notification. One shared instance.
 */
public class DownloadTools {
    private static DownloadTools instance;

    private final Context context;
    private final DownloadManager downloadManager;
    private DownLoadListener downLoadListener;
    /**
     * When true (the default) the receiver is unregistered as soon as a download completes.
     */
    private boolean downloadCompleteUnregister = true;
    private boolean receiverRegistered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                if (downloadCompleteUnregister) {
                    unregisterMyReceiver();
                }
                if (downLoadListener != null) {
                    downLoadListener.onDownloadComplete(id);
                }
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                if (downLoadListener != null) {
                    downLoadListener.onNotificationClicked(id);
                }
            }
        }
    };

    private DownloadTools(Context context) {
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized DownloadTools getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTools(context);
        }
        return instance;
    }

    public DownloadTools setDownLoadListener(DownLoadListener listener) {
        this.downLoadListener = listener;
        return this;
    }

    public void setDownloadCompleteUnregister(boolean unregister) {
        this.downloadCompleteUnregister = unregister;
    }

    /**
     * Downloads url to the file at path, with the file name as notification title.
     */
    public long download(String url, String path) {
        return download(url, FileUtils.getFileName(path), "", path);
    }

    /**
     * Queues the download of url into the file at path; the notification shows title and desc
     * and stays after completion. Returns the download id, also passed to getDownLoadId.
     */
    public long download(String url, String title, String desc, String path) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(desc);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        request.setDestinationUri(Uri.fromFile(file));
        registerMyReceiver();
        long id = downloadManager.enqueue(request);
        if (downLoadListener != null) {
            downLoadListener.getDownLoadId(id);
        }
        return id;
    }

    private synchronized void registerMyReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The download manager runs in another process.
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            receiverRegistered = true;
        }
    }

    public synchronized void unregisterMyReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    public interface DownLoadListener {
        void getDownLoadId(long id);

        void onDownloadComplete(long id);

        void onNotificationClicked(long id);
    }
}
