/*
 * Shows a toast right away, from either a plain string or a string resource id, in the short or
 * the long duration, by building it with Toast.makeText.
 */
package com.daltara.spsresident.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void ToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int overloads pass a resource id, which makeText resolves itself.
     */
    public static void ToastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void ToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void ToastLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
