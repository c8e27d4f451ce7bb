package com.daltara.spsresident.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared Gson and shortcuts that turn JSON into beans and lists of beans.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }

    /**
     * Each element of the array becomes one bean of the given class; a null array gives null.
     */
    public static <T> List<T> jsonToList(JsonArray array, Class<T> clazz) {
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }

    /**
     * The text must hold a JSON array; a null or empty text gives null.
     */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return jsonToList(new JsonParser().parse(json).getAsJsonArray(), clazz);
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T jsonToBean(JsonElement json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
