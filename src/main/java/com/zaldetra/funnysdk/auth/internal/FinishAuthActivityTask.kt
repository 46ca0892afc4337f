/*
 * Closes the authentication activity through the controller and does nothing when no activity is
 * attached.
 */
package com.zaldetra.funnysdk.auth.internal

/**
 * 关闭登录认证页面。
 */
internal class FinishAuthActivityTask(
    private val controller: FunnyAuthenticationController
) {
    suspend operator fun invoke() {
        controller.authenticationActivity?.finishAuthActivity()
    }
}
