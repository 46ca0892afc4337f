/*
 * Pairs an authentication controller with a unique key, under which FunnyApi keeps it so that
 * FunnyLoginManager.getAuthController can find it later.
 */
package com.zaldetra.funnysdk.auth.internal

import java.util.UUID

class FunnyAuthControllerManager(val funnyAuthenticationController: FunnyAuthenticationController) {

    val key: String = UUID.randomUUID().toString()
}
