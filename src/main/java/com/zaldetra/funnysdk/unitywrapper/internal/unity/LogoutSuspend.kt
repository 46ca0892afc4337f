/*
 * Calls FunnyApi.logout and, unlike the other wrappers here, reports nothing back to Unity.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.auth.internal.FunnyApi

// 登出

internal fun logoutTask() {
    FunnyApi.logout()
}
