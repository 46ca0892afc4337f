/*
 * Static entry point that hands every call to one shared FunnyBootstrapImpl: registerComponent
 * loads the bridge and then initialises it, and reportEvent forwards events with type 1.
 */
package com.zaldetra.funnysdk.bootstrap;

import android.app.Activity;

public class FunnyBootstrap {
    private static final  IFunnyBootstrap bootStrapImpl = new FunnyBootstrapImpl();

    public static void registerComponent(Activity activity,boolean isDebug){
        bootStrapImpl.registerComponent(activity);
        bootStrapImpl.initFunnyDB(activity,isDebug);
    }

    public static void reportEvent(String eventName, String eventParam){
        bootStrapImpl.reportEvent(eventName,eventParam,1);
    }
}
