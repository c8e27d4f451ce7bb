/*
 * Wraps one private SharedPreferences file, named by the string given to the constructor, with
 * typed get, set and remove calls. Each call looks the file up again from the passed Context, so
 * an instance holds nothing but the name, and every write is committed synchronously before the
 * method returns.
 */
package com.daltara.spsresident.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesStore {
    /**
     * Name of the preferences file; every method reads and writes only this file.
     */
    public String storePreferences;

    public PreferencesStore(String storePreferences) {
        this.storePreferences = storePreferences;

    }

    public void setStringValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        // commit blocks the calling thread until the write reaches storage.
        sp.edit().putString(key, value).commit();
    }

    public String getStringValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        // Returns null when the key is absent.
        return sp.getString(key, null);
    }

    public void removeStringValue(Context context, String... keys) {
        SharedPreferences sp = context.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        // All removals share one editor so they land in a single commit; an unknown key or an
        // empty key list changes nothing.
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }


    /**
     * set Int Value
     */
    public void setIntValue(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    /**
     * get Int Value, -1 if absent
     */
    public int getIntValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        // A stored -1 cannot be told apart from a missing key.
        return sp.getInt(key, -1);
    }

    /**
     * set Boolean Value
     */
    public void setBooleanValue(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * get Boolean Value
     */
    public boolean getBooleanValue(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        // defValue is returned only when the key is absent.
        return sp.getBoolean(key, defValue);
    }


    public void setProperty(Context context, String key, String value) {
        setStringValue(context, key, value);
    }

    public String getProperty(Context context, String key) {
        return getStringValue(context, key);
    }

    /**
     * set Long Value
     */
    public void setLongValue(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).commit();
    }

    /**
     * get Long Value, -1 if absent
     */
    public long getLongValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        return sp.getLong(key, -1);
    }


    public void removeProperty(Context context, String... keys) {
        // Removes keys of any stored type, not only strings, since the editor removes by key
        // alone.
        removeStringValue(context, keys);
    }


    public void removeAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        // Clears every key in this named file; other preferences files are untouched.
        sp.edit().clear().commit();
    }

}
