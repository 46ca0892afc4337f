/*
 * Shows a new feedback dialog with no player (an empty id) and a true flag.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.auth.ui.FunnyFeedBackDialog

// 打开FeedBack互动
internal fun openFeedbackDialogTask() {
    FunnyFeedBackDialog().showDlg("", true)
}
