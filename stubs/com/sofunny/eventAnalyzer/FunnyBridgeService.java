/*
 * Stand-in for the event analyzer module that bootstrap/FunnyComponentManager reaches by
 * reflection: no analyzer exists here, so it logs its setup and each event it receives through
 * `log` (by default as a "track" line on standard output).
 */
package com.sofunny.eventAnalyzer;

import android.app.Activity;

import java.util.HashMap;
import java.util.function.Consumer;

public class FunnyBridgeService {

    public static Consumer<String> log = line -> System.out.println("track " + line);

    public void initFunnyDB(Activity activity, HashMap<String, String> params, int dbType, boolean isDebug) {
        log.accept("init db " + dbType + " endpoint " + params.get("endPoint"));
    }

    public void reportEvent(String eventName, String eventParam, int eventType) {
        log.accept(eventName + " " + eventParam);
    }
}
