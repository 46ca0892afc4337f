/*
 * Keeps secrets such as tokens out of logs in release builds.
 */
package com.zaldetra.funnysdk.utils;

import com.zaldetra.funnysdk.billboard.BuildConfig;

public class DebugUtils {

    public static String hideIfNotDebug(Object value) {
        return BuildConfig.DEBUG ? String.valueOf(value) : "#####";
    }
}
