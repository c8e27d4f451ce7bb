/*
 * Helpers that fetch formatted string resources through the application context and test strings
 * for null, empty, blank or the literal text "null".
 */
package com.daltara.spsresident.utils;

import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.daltara.spsresident.system.DaltaraApplicationLike;

public class StringUtils {

    /**
     * Returns the formatted string resource, or "" if it is missing or empty.
     */
    public static String getString(@StringRes int resId, Object... args) {
        String result = null;
        try {
            // args fill the format placeholders; a missing resource id throws NotFoundException,
            // which is logged and leaves result null.
            result = DaltaraApplicationLike.getInstance().getAppContext().getResources().getString(resId, args);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return isEmpty(result) ? "" : result;
    }


    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }


    public static boolean isEmptyOrNullString(String text) {
        // isEmpty runs first, so trim is never called on null; " NULL " trims to "NULL" and
        // matches.
        return isEmpty(text) || "null".equalsIgnoreCase(text.trim());
    }


    public static boolean isEmptyOrWhiteSpaces(String text) {
        return isEmpty(text) || isEmpty(text.trim());
    }


    public static boolean isEmptyOrNullStringOrWhiteSpaces(String text) {
        return isEmptyOrNullString(text) || isEmptyOrWhiteSpaces(text);
    }

}
