/*
 * Holds the map settings (key, table id and yuntu id) in a lazily created singleton. It caches
 * them in memory and can also save them to the "app_config" preference store. The getters return
 * the cached field; otherwise they read the stored value and turn an empty string into null. clear
 * wipes both the cache and the stored values.
 */
package com.daltara.spsresident.system;

import android.content.Context;

import com.daltara.spsresident.utils.PreferencesStore;

public class MapConfig {

    private static MapConfig instance;
    private Context appContext;
    private PreferencesStore preferences;
    private String tableId;
    private String mapKey;
    private String yuntuId;

    private MapConfig() {
        preferences = new PreferencesStore("app_config");
    }

    /**
     * Lazy creation is not synchronized and reads DaltaraApplicationLike's instance, so that
     * delegate must exist first.
     */
    public static MapConfig getInstance() {
        if (instance == null) {
            instance = new MapConfig();
            instance.appContext = DaltaraApplicationLike.getInstance().getAppContext();
        }
        return instance;
    }

    /**
     * With saved false, the values live only in memory and are lost when the process restarts.
     */
    public void saveMapConfig(String mapk, String tbId, String ytId, boolean saved) {
        this.mapKey = mapk;
        this.tableId = tbId;
        this.yuntuId = ytId;

        if (saved) {

            preferences.setProperty(appContext, "app_map_key", mapk);
            preferences.setProperty(appContext, "app_map_table_id", tbId);
            preferences.setProperty(appContext, "app_map_yuntu_id", ytId);
        }

    }

    public String getTableId() {
        // A null field means nothing is cached, so a missing or empty stored value is read from
        // preferences again on every call; getMapKey and getYuntuId work the same way.
        if (tableId != null) {
            return tableId;
        }
        tableId = preferences.getProperty(appContext, "app_map_table_id");
        if (tableId == null || "".equals(tableId)) {
            tableId = null;
        }
        return tableId;
    }

    public String getMapKey() {
        if (mapKey != null) {
            return mapKey;
        }
        mapKey = preferences.getProperty(appContext, "app_map_key");
        if (mapKey == null || "".equals(mapKey)) {
            mapKey = null;
        }
        return mapKey;
    }

    public String getYuntuId() {
        if (yuntuId != null) {
            return yuntuId;
        }
        yuntuId = preferences.getProperty(appContext, "app_map_yuntu_id");
        if (yuntuId == null || "".equals(yuntuId)) {
            yuntuId = null;
        }
        return yuntuId;
    }

    public void clear() {
        tableId = null;
        mapKey = null;
        yuntuId = null;
        // Removes all three keys at once, after the in-memory fields are reset, so the next getter
        // call finds nothing.
        preferences.removeProperty(appContext, "app_map_key", "app_map_table_id", "app_map_yuntu_id");

    }
}
