/*
 * Shows a new feedback dialog, passing the given player string to showDlg.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.auth.ui.FunnyFeedBackDialog

// 打开FeedBack互动
internal fun openFeedbackTask(player : String) {
    FunnyFeedBackDialog().showDlg(player)
}
