/*
 * Stand-in for Play Games Services' Player (not served here).
 */
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();
}
