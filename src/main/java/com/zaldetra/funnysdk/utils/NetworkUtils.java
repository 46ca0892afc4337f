/*
 * Reports the device's network state for events and error messages: 1 for yes, 0 for no.
 */
package com.zaldetra.funnysdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager;

/**
 * Both checks read the capabilities of the active network, found through the current activity's
 * ConnectivityManager, and return an int flag rather than a boolean.
 */
public class NetworkUtils {

    public static int isNetworkAvailable() {
        NetworkCapabilities capabilities = activeCapabilities();
        // Gives 1 only when a network is active and reports internet capability; no activity or no
        // network gives 0.
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ? 1 : 0;
    }

    public static int isVpnEnabled() {
        NetworkCapabilities capabilities = activeCapabilities();
        return capabilities != null
                && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? 1 : 0;
    }

    private static NetworkCapabilities activeCapabilities() {
        Context context = FunnyChannelManager.getActivity();
        // With no activity yet, this gives null, so both checks answer 0 until an activity exists.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        return network == null ? null : manager.getNetworkCapabilities(network);
    }
}
