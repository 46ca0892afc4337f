/*
 * Opens the privacy document in an agreement dialog over the current channel activity, with its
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

internal suspend fun openPrivacyProtocolTask() {
    val activity = FunnyChannelManager.getActivity()
    // The extension calls run in this order on the base URL and end with category SECRET; the user
    // agreement file uses the same chain with USER.
    val privacy = EnvironmentConfig.WEB_PAGE_URL_LOGIN
        .appendProtocolPre()
        .appendUrlLang(activity)
        .appendClientId(activity)
        .appendCategory("SECRET")
    FunnyAgreementDialog(activity).createDialog(
        activity,
        privacy
    )
}
