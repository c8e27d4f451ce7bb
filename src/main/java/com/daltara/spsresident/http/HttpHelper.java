package com.daltara.spsresident.http;

import android.app.Activity;

/**
 * Holds the screen that the alarm requests are made for.
 */
public class HttpHelper {
    private final Activity activity;

    public HttpHelper(Activity activity) {
        this.activity = activity;
    }
}
