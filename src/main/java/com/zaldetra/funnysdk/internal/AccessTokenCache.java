/*
 * Keeps the current login's InternalAccessToken in shared preferences, one file per app id.
 * Many instances exist at once (each screen and task builds its own), so nothing is held in
 * memory: every read goes to the preferences, and a token saved or cleared through one instance
 * is seen by all the others.
 */
package com.zaldetra.funnysdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenCache {

    private static final String SHARED_PREFERENCE_KEY_PREFIX = "com.zaldetra.funnysdk.accesstoken.";
    private static final String DATA_KEY_ACCESS_TOKEN = "accessToken";
    private static final String DATA_KEY_EXPIRES_IN_MILLIS = "expiresInMillis";
    private static final String DATA_KEY_ISSUED_CLIENT_TIME_MILLIS = "issuedClientTimeMillis";
    private static final String DATA_KEY_REFRESH_TOKEN = "refreshToken";

    private final Context context;
    private final String sharedPreferenceKey;

    public AccessTokenCache(Context context, String appId) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
        this.sharedPreferenceKey = SHARED_PREFERENCE_KEY_PREFIX + appId;
    }

    /**
     * The stored token of the app id's current login, or null when none is stored (never saved,
     * or cleared since).
     */
    public static InternalAccessToken getLoginStatus(Context context, String appId) {
        return new AccessTokenCache(context, appId).getAccessToken();
    }

    public InternalAccessToken getAccessToken() {
        SharedPreferences preferences = getPreferences();
        String accessToken = preferences.getString(DATA_KEY_ACCESS_TOKEN, null);
        if (accessToken == null) {
            return null;
        }
        return new InternalAccessToken(
                accessToken,
                preferences.getLong(DATA_KEY_EXPIRES_IN_MILLIS, 0L),
                preferences.getLong(DATA_KEY_ISSUED_CLIENT_TIME_MILLIS, 0L),
                preferences.getString(DATA_KEY_REFRESH_TOKEN, ""));
    }

    public void saveAccessToken(InternalAccessToken accessToken) {
        getPreferences().edit()
                .putString(DATA_KEY_ACCESS_TOKEN, accessToken.getAccessToken())
                .putLong(DATA_KEY_EXPIRES_IN_MILLIS, accessToken.getExpiresInMillis())
                .putLong(DATA_KEY_ISSUED_CLIENT_TIME_MILLIS, accessToken.getIssuedClientTimeMillis())
                .putString(DATA_KEY_REFRESH_TOKEN, accessToken.getRefreshToken())
                .apply();
    }

    public void clear() {
        getPreferences().edit().clear().apply();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(sharedPreferenceKey, Context.MODE_PRIVATE);
    }
}
