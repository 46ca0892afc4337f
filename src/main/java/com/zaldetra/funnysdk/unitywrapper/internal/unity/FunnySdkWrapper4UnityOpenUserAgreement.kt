/*
 * Opens the user agreement in an agreement dialog over the current channel activity, with its
 * address built from the login web page base URL.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.auth.ui.FunnyAgreementDialog
import com.zaldetra.funnysdk.constant.EnvironmentConfig
import com.zaldetra.funnysdk.utils.appendCategory
import com.zaldetra.funnysdk.utils.appendClientId
import com.zaldetra.funnysdk.utils.appendProtocolPre
import com.zaldetra.funnysdk.utils.appendUrlLang

internal suspend fun openUserAgreenmentTask() {
    val activity = FunnyChannelManager.getActivity()
    // This is the same chain as the privacy protocol, so changes to the URL steps should be kept
    // in step between both files; only the category here is USER.
    val userAgreement = EnvironmentConfig.WEB_PAGE_URL_LOGIN
        .appendProtocolPre()
        .appendUrlLang(activity)
        .appendClientId(activity)
        .appendCategory("USER")
    FunnyAgreementDialog(activity).createDialog(
        activity,
        userAgreement
    )
}
