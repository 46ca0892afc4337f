/*
 * Static helpers that read device identifiers: the advertising id, IMEI or MEID, Android ID and
 * device name. Each returns an empty string on the failure paths it checks, such as a null
 * context, a missing permission, an unsupported API level or a failed lookup. The Android ID is
 * kept in a static field after a non-empty lookup, so later calls skip the settings query.
 */
package com.zaldetra.funnysdk.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class DeviceInfo {
    public static final String ANDROID_ID = "androidId";
    public static final String IMEI = "imei";

    public static final String UUID = "uuid";

    private static String sAndroidID;
    private static String sDeviceName;

    public static String getGAID(Context context) {
        if (context == null) {
            return "";
        }
        AdvertisingIdClient.Info adInfo;
        try {
            // Catching Throwable rather than Exception also covers errors, such as Play services
            // classes missing at runtime. Any failure is logged and mapped to an empty result.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Throwable e) {
            FunnyLogKt.logError(e.toString());
            return "";
        }
        // The id is returned only when the user has not limited ad tracking and the id is
        // non-empty; every other case gives an empty string.
        if (adInfo.isLimitAdTrackingEnabled()) {
            return "";
        }
        String ret = adInfo.getId();
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        return "";
    }


    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        // On API 29 and above no lookup is tried, and the result is always empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        if (context == null) {
            return "";
        }
        // Runtime permissions exist from API 23. Without READ_PHONE_STATE the method returns empty
        // instead of calling the telephony service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
        }
        if (context == null) {
            return "";
        }
        String retIMEI = null;
        try {
            // Any Exception or Error from the service or its getters maps to empty. If the IMEI is
            // empty, the MEID is returned as it is, which may itself be empty or null. getImei and
            // getMeid came in API 26; before it getDeviceId gives the IMEI, or the MEID of a CDMA
            // phone, and an empty one ends in the missing getMeid, so empty.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            retIMEI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei() : manager.getDeviceId();
            if (TextUtils.isEmpty(retIMEI)) {
                retIMEI = manager.getMeid();
            }
        } catch (Exception | Error e) {
            return "";
        }
        return retIMEI;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        // The cache is used only when it holds a non-empty value, so an empty result is looked up
        // again on the next call.
        if (!TextUtils.isEmpty(sAndroidID)) {
            return sAndroidID;
        }
        String androidID = "";
        if (context == null) {
            return "";
        }
        androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidID == null) {
            androidID = "";
        }
        // This one fixed value is handled the same as having no Android ID.
        if ("9774d56d682e549c".equals(androidID)) {
            androidID = "";
        }
        sAndroidID = androidID;
        return androidID;
    }

    public static String getDeviceName(Context context) {
        if (null != sDeviceName) {
            return sDeviceName;
        }
        String deviceName = "";
        try {
            // A null context throws inside the try and yields an empty name. When the global
            // device_name setting is empty, Build.MODEL is used if it has a value.
            ContentResolver resolver = context.getContentResolver();
            deviceName = Settings.Global.getString(resolver, "device_name");
            if (TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(Build.MODEL)) {
                deviceName = Build.MODEL;
            }
        } catch (Exception e) {
        }
        return deviceName;
    }
}
