/*
 * Defines the method-name strings for native calls, the SDK_ENV key and the shared registry of
 * pending callbacks.
 */
package com.zaldetra.funnysdk.unitywrapper.constant

import com.zaldetra.funnysdk.unitywrapper.FunnySDKCallBackInfo
import java.util.concurrent.ConcurrentHashMap

const val SDK_ENV = "com.zaldetra.funnysdk.ENV"

internal const val METHOD_LOGIN = "login"
internal const val METHOD_LOGOUT = "logout"
internal const val METHOD_GET_PROFILE = "getProfile"
internal const val METHOD_GET_SHOW_ALERT = "showAlert"
internal const val METHOD_PRIVACY_PROFILE = "privacyProfile"
internal const val METHOD_GET_CUR_ACCESS_TOKEN = "getCurrentAccessToken"
internal const val METHOD_SHOW_TOAST = "showToast"
internal const val METHOD_LOGIN_OPERATE = "loginOperate"
internal const val METHOD_OPEN_FEED_BACK = "openFeedback"
internal const val METHOD_OPEN_PROTOCOL = "openProtocol"
internal const val METHOD_OPEN_BILLBOARD = "openBillboard"
internal const val METHOD_ANY_BILLBOARD = "anyBillMessage"
internal const val METHOD_GET_OPEN_USER_CENTER = "openUserCenter"
internal const val METHOD_SETUP_SDK = "setupSDK"

/**
 * Maps task id to its callback info. It is concurrent so that entries can be added and removed
 * from different threads, and onCompleteAndRemove deletes an entry once its callback has been
 * posted.
 */
internal var sCallBackHashMap = ConcurrentHashMap<String, FunnySDKCallBackInfo>()
