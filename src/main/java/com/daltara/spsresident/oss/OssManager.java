/*
 * A singleton that posts a file as a multipart form to the server's upload endpoint with its own
 * OkHttpClient. Both public methods go through post, which reads a JSON reply holding code, msg
 * and data.url. post then calls deliver, which hands the outcome to the main thread. uploadFile
 * names the upload with a time prefix, while upload uses the PutObjectRequest's key and answers
 * through UploadCallback.
 */
package com.daltara.spsresident.oss;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.daltara.spsresident.request.ApiClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the app's file store (the server's upload path) and reports the stored URL.
 * Callbacks run on the main thread.
 */
public class OssManager {
    private static OssManager instance;
    /**
     * A separate client from ApiClient's, so HttpLogger does not log these uploads.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface UrlCallback {
        void onSuccess(String name, String url);

        void onFailure(String message);
    }

    public interface UploadCallback {
        void onUploadProcess(PutObjectRequest request, long currentSize, long totalSize);

        void onUploadFileSuccess(PutObjectRequest request, PutObjectResult result);

        void onUploadFileFailed(PutObjectRequest request, Exception e);
    }

    /**
     * Exactly one of url and error is non-null in each call to done.
     */
    private interface Result {
        void done(String url, Exception error);
    }

    public static synchronized OssManager getInstance() {
        if (instance == null) {
            instance = new OssManager();
        }
        return instance;
    }

    /**
     * Stores the file under a new key; the callback gets the local path and the stored URL.
     */
    public void uploadFile(final String path, final UrlCallback callback) {
        final File file = new File(path);
        // The form file name is the current time in milliseconds, then "_", then the file's name
        // (for example 123_a.jpg), so uploads of the same file in different milliseconds get
        // different names.
        post(file, System.currentTimeMillis() + "_" + file.getName(), new Result() {
            @Override
            public void done(String url, Exception error) {
                if (error == null) {
                    callback.onSuccess(path, url);
                } else {
                    callback.onFailure(error.getMessage());
                }
            }
        });
    }

    /**
     * Stores the request's file under its object key.
     */
    public void upload(final PutObjectRequest request, final UploadCallback callback) {
        final File file = new File(request.getUploadFilePath());
        post(file, request.getObjectKey(), new Result() {
            @Override
            public void done(String url, Exception error) {
                if (error == null) {
                    // Progress is reported only once, after success, with the full file length for
                    // both sizes.
                    callback.onUploadProcess(request, file.length(), file.length());
                    // A new PutObjectResult, with no fields set here, is passed as the result.
                    callback.onUploadFileSuccess(request, new PutObjectResult());
                } else {
                    callback.onUploadFileFailed(request, error);
                }
            }
        });
    }

    private void post(File file, String key, final Result result) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", key, RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // getBaseUrl always ends with '/', so this resolves to the base address followed by
        // upload.
        Request request = new Request.Builder().url(ApiClient.getBaseUrl() + "upload").post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(result, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A reply that is not a JSON object, or that lacks a field, throws a
                    // RuntimeException (a Gson parse error, IllegalStateException or
                    // NullPointerException), which is caught below and delivered as the error.
                    JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    if (reply.get("code").getAsInt() == 0) {
                        deliver(result, reply.getAsJsonObject("data").get("url").getAsString(), null);
                    } else {
                        deliver(result, null, new IOException(reply.get("msg").getAsString()));
                    }
                } catch (RuntimeException e) {
                    deliver(result, null, e);
                }
            }
        });
    }

    private void deliver(final Result result, final String url, final Exception error) {
        // OkHttp calls back on its own thread, so the result is posted to the main looper. The
        // callback can therefore run after the screen that asked for the upload is gone.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                result.done(url, error);
            }
        });
    }
}
