/*
 * Stand-in for Play Games Services v2's PlayGamesSdk (not served here): initialising does
 * nothing, since the stand-in clients need no set-up.
 */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
