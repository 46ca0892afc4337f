/*
 * Reads SDK switches and the app id from manifest meta-data through ParcelUtils.getMetaData, and
 * holds one shared, mutable login-UI flag.
 */
package com.zaldetra.funnysdk.utils

import android.content.Context
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Starts as true; isWebLoginUI() hands out this same AtomicBoolean, so a change made by one caller
 * is seen by all.
 */
private val isWebLoginUI = AtomicBoolean(true)

fun isTapBeta(ctx : Context): Boolean {
    // Only the text "true", in any letter case, counts as enabled; any other value gives false.
    return "true".equals(ParcelUtils.getMetaData(ctx,"com.zaldetra.funnysdk.taptap.isTapBeta"), ignoreCase = true)
}

fun isBonfire(ctx : Context): Boolean {
    return "true".equals(ParcelUtils.getMetaData(ctx,"com.zaldetra.funnysdk.taptap.isBonFire"), ignoreCase = true)
}

fun isWebLoginUI() : AtomicBoolean {
    return isWebLoginUI
}


fun getAppId(ctx : Context): String {
    return ParcelUtils.getMetaData(ctx,"com.zaldetra.funnysdk.FunnyAppId")
}

/**
 * Evaluated once, on first access, from FunnyChannelManager's current activity, so that activity
 * must be available by then.
 */
val isMainLand by lazy {
    "true".equals(
        ParcelUtils.getMetaData(
            FunnyChannelManager.getActivity().applicationContext,
            "com.zaldetra.funnysdk.Mainland"
        ),
        ignoreCase = true
    )
}
