/*
 * Watches every activity in the application, logs each lifecycle callback, and keeps the static
 * isForeground flag. Resuming any activity sets the flag, and stopping any activity other than
 * FunnyAuthenticationActivity clears it. On resume it also opens the minor-limits page when
 * FunnyChannelManager reports that the remaining time has ended, then resets that signal. One
 * registered instance drives the shared flag for all readers.
 */
package com.zaldetra.funnysdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zaldetra.funnysdk.auth.internal.FunnyAuthenticationActivity;
import com.zaldetra.funnysdk.auth.internal.FunnyLoginManager;
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager;

public class FunnyActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Static and shared across all instances. It starts true, so code that reads it before any
     * activity resumes treats the app as being in the foreground.
     */
    public static boolean isForeground = true;

    private final String tag;

    public FunnyActivityLifecycleCallback(String tag) {
        this.tag = tag;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        FunnyLogKt.logDebug(activity.getClass().getSimpleName() + " : onCreate");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        FunnyLogKt.logDebug(activity.getClass().getSimpleName() + " : onStart");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        FunnyLogKt.logDebug(activity.getClass().getSimpleName() + " : onResume");
        isForeground = true;
        // Calls the activity's own onWindowFocusChanged(true) directly on every resume, separate
        // from the framework's focus events.
        activity.onWindowFocusChanged(true);
        // The signal is reset right after the page opens, so the page appears once for each
        // time-end signal and not on every later resume.
        if (FunnyChannelManager.getRemainTimeEnd()){
            FunnyLoginManager.callMinorLimitsPage();
            FunnyChannelManager.setRemainTimeEnd(false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        FunnyLogKt.logDebug(activity.getClass().getSimpleName() + " : onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        FunnyLogKt.logDebug(activity.getClass().getSimpleName() + " : onStop");
        // Stopping the authentication activity leaves the flag as it is, so it does not count as
        // the app going to the background.
        if (activity instanceof FunnyAuthenticationActivity)
            return;
        isForeground = false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        FunnyLogKt.logDebug(activity.getClass().getSimpleName() + " : onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        FunnyLogKt.logDebug(activity.getClass().getSimpleName() + " : onDestroy");
    }
}
