/*
 * What FunnyBootstrap asks of its implementation: load the tracking bridge for an activity, set up
 * its database (debug or not), and report one event by name, JSON parameters and event type.
 */
package com.zaldetra.funnysdk.bootstrap;

import android.app.Activity;

public interface IFunnyBootstrap {

    void registerComponent(Activity activity);

    void initFunnyDB(Activity activity, boolean isDebug);

    void reportEvent(String eventName, String eventParam, int eventType);
}
