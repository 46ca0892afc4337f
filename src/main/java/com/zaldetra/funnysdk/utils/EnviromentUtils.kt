/*
 * Reads the device environment that requests report, such as the language in use.
 */
package com.zaldetra.funnysdk.utils

import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import java.util.Locale

/**
 * The locale of the current activity's configuration, or the JVM default before there is one.
 */
fun getCurrentLanguage(): Locale =
    FunnyChannelManager.getActivity()?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
