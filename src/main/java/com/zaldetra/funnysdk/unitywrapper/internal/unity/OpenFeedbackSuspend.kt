/*
 * Shows a new feedback dialog with a null player and a true flag.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.auth.ui.FunnyFeedBackDialog

// 打开FeedBack互动
internal fun openFeedbackSuspend() {
    FunnyFeedBackDialog().showDlg(null, true)
}
