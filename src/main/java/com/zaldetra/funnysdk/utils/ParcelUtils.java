/*
 * Reads the host app's manifest meta-data.
 */
package com.zaldetra.funnysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ParcelUtils {

    /**
     * Gives the value under key as text, or "" when the context is null or the key is absent.
     */
    public static String getMetaData(Context context, String key) {
        Bundle metaData = readMetaData(context);
        if (metaData == null || metaData.get(key) == null) {
            return "";
        }
        return String.valueOf(metaData.get(key));
    }

    public static boolean getBoolMetaData(Context context, String key) {
        Bundle metaData = readMetaData(context);
        return metaData != null && metaData.getBoolean(key, false);
    }

    private static Bundle readMetaData(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
