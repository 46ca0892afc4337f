/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer, which only a Unity build supplies. The SDK
 * reads just the static currentActivity: the game's activity, set by the host before it calls in.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
