/*
 * Shows the string held in a shared Ref.ObjectRef as a short Toast. Because element is read at
 * call time, any value set after construction is still shown.
 */
package com.zaldetra.funnysdk.auth.internal

import android.widget.Toast
import kotlin.jvm.internal.Ref

/**
 * 展示错误或业务提示：用 Toast 反馈。
 */
internal class ShowMessageTask(
    private val controller: FunnyAuthenticationController,
    private val showMsg: Ref.ObjectRef<String>
) {
    suspend operator fun invoke() {
        Toast.makeText(
            controller.outActivity,
            showMsg.element,
            Toast.LENGTH_SHORT
        ).show()
    }
}
