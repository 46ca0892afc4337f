/*
 * JSON helpers over Gson and org.json. Uri values are written as their text.
 */
package com.zaldetra.funnysdk.utils;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one shared Gson, which writes any Uri or Uri subclass as its toString text, and converts
 * between Gson output and org.json arrays and objects.
 */
public class JSONUtils {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(Uri.class,
                    (JsonSerializer<Uri>) (src, type, context) -> new JsonPrimitive(src.toString()))
            .create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // A null json or class gives null without calling Gson.
        if (json == null || clazz == null) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }

    public static List<String> toStringList(JSONArray jsonArray) throws JSONException {
        // Keeps the array's order, and an empty array gives an empty list.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.getString(i));
        }
        return list;
    }

    /**
     * Puts the list under key as an array of JSON objects, one per element.
     */
    public static void putArray(JSONObject object, String key, List<?> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (Object element : list) {
            // Each element goes through Gson first, so it must serialize to a JSON object; an
            // element that gives a string or a number makes the JSONObject constructor throw
            // JSONException.
            array.put(new JSONObject(toJson(element)));
        }
        object.put(key, array);
    }
}
