/*
 * Loads an optional bridge class by reflection when the app's manifest flag allows it, then passes
 * setup parameters and events to that class through FunnyComponentManager. registerComponent must
 * run first and only once per instance, because a later call throws. Load failures are logged and
 * shown as a toast rather than thrown, so initFunnyDB and reportEvent still run afterwards but
 * only log errors.
 */
package com.zaldetra.funnysdk.bootstrap;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.zaldetra.funnysdk.R;
import com.zaldetra.funnysdk.constant.EnvironmentConfig;
import com.zaldetra.funnysdk.utils.FunnyLogKt;

import java.util.HashMap;

public class FunnyBootstrapImpl implements IFunnyBootstrap {
    String funnyBridgeServiceName = "com.sofunny.eventAnalyzer.FunnyBridgeService";
    boolean initialized = false;
    @Override
    public void registerComponent(Activity activity) {
        // The flag belongs to this instance, and FunnyBootstrap keeps one static instance, so a
        // second registerComponent through it throws with a localized message.
        if (initialized) {
            throw new RuntimeException(activity.getString(R.string.funny_cannot_initialize_twice));
        }
        register(activity);
        // This is set even when register logged a failure, because register catches its own
        // exceptions, so a retry also throws.
        initialized = true;
    }
    @Override
    public void initFunnyDB(Activity activity, boolean isDebug){
        HashMap<String,String> params = new HashMap<>();
        params.put("accessKeyId", EnvironmentConfig.Companion.getFUNNY_DB_ACCESS_KEY_ID());
        params.put("accessKeySecret", EnvironmentConfig.Companion.getFUNNY_DB_ACCESS_SECRET());
        params.put("endPoint", EnvironmentConfig.Companion.getFUNNY_DB_ENDPOINT());
        // dbType is always 1 here, and the map holds the access key id, the secret and the
        // endpoint read from EnvironmentConfig.
        FunnyComponentManager.invokeInitFunnyDBMethod(activity,params,1,isDebug);
    }

    @Override
    public void reportEvent(String eventName, String eventParam, int eventType) {
        FunnyComponentManager.invokeReportEventMethod(eventName,eventParam,eventType);
    }

    private void register(Activity activity){
        if(isComponentLoaded(activity,"db_model")){
            try {
                Class<?> bridgeService = Class.forName(funnyBridgeServiceName);
                FunnyComponentManager.register(bridgeService);
            }catch (Exception e){
                // Only the exception's simple class name is shown and logged, never its message.
                Toast.makeText(activity, e.getClass().getSimpleName(), Toast.LENGTH_SHORT).show();
                FunnyLogKt.logError("forName error:" + e.getClass().getSimpleName());
            }
        }
    }

    private boolean isComponentLoaded(Activity activity, String componentName){
        if(componentName.equals("db_model")){
            try {
                ApplicationInfo appInfo = activity.getApplication().getPackageManager().getApplicationInfo(activity.getPackageName(),PackageManager.GET_META_DATA);
                // apps without any manifest meta-data have a null bundle
                return appInfo.metaData != null && appInfo.metaData.getBoolean(  "com.sofunny.eventAnalyzer.loader");
            }catch (PackageManager.NameNotFoundException e){
                FunnyLogKt.logError("getMetaData error:" + e.getClass().getSimpleName());
                return false;
            }
        }
        return false;
    }

}
