/*
 * Turns a failed init-info response into user feedback: it notifies the web view listener, picks a
 * localized message from the exception type and the server-error flag, then closes the auth
 * activity and reports the message.
 */
package com.zaldetra.funnysdk.auth.internal

import com.zaldetra.funnysdk.FunnyApiError
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.unity.UnityCommunicationManager
import com.zaldetra.funnysdk.utils.NetworkUtils
import com.zaldetra.funnysdk.utils.getFunnyString
import com.zaldetra.funnysdk.utils.isWebLoginUI
import com.zaldetra.funnysdk.utils.logDebug
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// initInfo请求失败：通知WebView，并按异常类型给出提示
internal suspend fun FunnyAuthenticationController.handleLoginMethodsError(
    initInfoResponse: FunnyApiResponse<*>,
) {
    // This step is skipped when no listener is set, and the listener gets the raw error data
    // rather than the chosen message.
    iLoginWebViewInterface?.getInitInfoError(initInfoResponse.errorData)
    val errorData: FunnyApiError = initInfoResponse.errorData
    // Nullable: a server's error answer carries no exception.
    val exception: Exception? = errorData.exception
    logDebug(exception.toString())
    var errorString: String
    // The checks run in order, so an UnknownHostException takes priority over the timeout and
    // server-error checks, and any other failure falls back to the check-network tip.
    errorString =
        if (exception is UnknownHostException) { //无网络
            // Only a result of exactly 1 selects the switch tip.
            if (NetworkUtils.isNetworkAvailable() == 1) {
                getFunnyString(outActivity, R.string.funny_network_error_tip_switch)
            } else {
                getFunnyString(outActivity, R.string.funny_network_error_tip_check)
            }
        } else if (exception is SocketTimeoutException) { //网络超时 socket timeout
            getFunnyString(outActivity, R.string.funny_network_error_tip_retry)
        } else if (initInfoResponse.isServerError) { //服务异常
            getFunnyString(outActivity, R.string.funny_operation_failed_try_later)
        } else {
            getFunnyString(outActivity, R.string.funny_network_error_tip_check)
        }
    // Outside the web login UI the message goes to Unity's callback; inside it, the message is
    // shown after the activity closes.
    if (!isWebLoginUI().get()) {
        authenticationActivity?.finishAuthActivity()
        val mRequestCallBackListener = UnityCommunicationManager.requestCallBackListener
        if (mRequestCallBackListener != null) {
            // The response keeps the original response code but carries the localized message; if
            // no callback is registered, nothing is reported.
            val response = FunnyApiResponse.createAsError<Any>(
                initInfoResponse.responseCode,
                FunnyApiError(errorString),
            )
            mRequestCallBackListener(response)
        }
    } else {
        authenticationActivity?.finishAuthActivity()
        showErrorMessage(errorString)
    }
}
