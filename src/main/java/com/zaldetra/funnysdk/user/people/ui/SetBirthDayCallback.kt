/*
 * Logs whatever the page returns after window.setBirthDay receives the picked date.
 */
package com.zaldetra.funnysdk.user.people.ui

import android.webkit.ValueCallback
import com.zaldetra.funnysdk.utils.logInfo

internal object SetBirthDayCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        logInfo("set date to webView back: $value")
    }
}
