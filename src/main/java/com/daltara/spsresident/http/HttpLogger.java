/*
 * An OkHttp interceptor. While a static flag is on, it times each call through the rest of the
 * chain and logs one debug line per response. When the flag is off, it passes the request on
 * untouched.
 */
package com.daltara.spsresident.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method, URL, status and time when enabled (debug builds).
 */
public class HttpLogger implements Interceptor {
    private static final String TAG = "HttpLogger";
    /**
     * Static, so setEnabled switches logging for every HttpLogger instance at once. The flag is
     * read on each request.
     */
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        HttpLogger.enabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!enabled) {
            return chain.proceed(request);
        }
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // The time covers everything after this interceptor, including the network round trip. If
        // proceed throws, nothing is logged.
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
