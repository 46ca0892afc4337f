/*
 * Builds request addresses and parameter maps.
 */
package com.zaldetra.funnysdk.utils;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class UriUtils {

    /**
     * Joins the path segments to the base address, one "/" between each.
     */
    public static Uri buildUri(String baseUrl, String... paths) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (String path : paths) {
            builder.appendEncodedPath(path);
        }
        return builder.build();
    }

    public static Uri buildUri(Uri uri) {
        return uri.buildUpon().build();
    }

    /**
     * Pairs up the arguments as key, value, key, value...; a pair with a null value is left out.
     */
    public static Map<String, String> buildParams(String... keysAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return params;
    }

    public static Map<String, Object> buildParamsForObj(Object... keysAndValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                params.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
            }
        }
        return params;
    }
}
