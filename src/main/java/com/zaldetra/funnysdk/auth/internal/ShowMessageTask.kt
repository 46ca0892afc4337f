/*
 * Shows a message as a short Toast on the controller's activity.
 */
package com.zaldetra.funnysdk.auth.internal

import android.widget.Toast

/**
 * 展示错误或业务提示：用 Toast 反馈。
 */
internal class ShowMessageTask(
    private val controller: FunnyAuthenticationController,
    private val showMsg: String?
) {
    suspend operator fun invoke() {
        Toast.makeText(
            controller.outActivity,
            showMsg,
            Toast.LENGTH_SHORT
        ).show()
    }
}
