/*
 * Keeps string values in one app-private SharedPreferences file; saveData writes a value and
 * getStrData reads it back, with Key holding the key names.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class BillBoardSharePreference {

    private final SharedPreferences mPreferences;
    private static final String SHARED_PREFERENCE_KEY_NAME = "com.zaldetra.funnysdk.billboard.info";

    public BillBoardSharePreference(Context context) {
        mPreferences = context.getSharedPreferences(SHARED_PREFERENCE_KEY_NAME,
                Context.MODE_PRIVATE);
    }

    public void saveData(String key,String value){
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key,value);
        // apply updates the in-memory map at once and writes to disk in the background, so a later
        // getStrData already sees the value.
        editor.apply();
    }

    public String getStrData(String key,String defaultValue){
        // Returns defaultValue when the key was never saved.
        return mPreferences.getString(key,defaultValue);
    }

    public static final class Key {
        public static final String BILL_BOARD_CONTENT = "content";
        public static final String BILL_BOARD_LIST = "list";
    }
}
