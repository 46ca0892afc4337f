/*
 * Lists which event names a web page may report and the IEvent class that each payload is parsed
 * into. Java callers reach these top-level values through the class TrackDataManagerKt.
 */
@file:JvmName("TrackDataManagerKt")

package com.zaldetra.funnysdk.bootstrap

import com.zaldetra.funnysdk.bootstrap.base.IEvent
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventAccountOperation
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventCertification
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventCloseWindow
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventGetAccountInfo
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventLoginResult
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventPageLoad
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventPageOpen
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventSDKFeedBack
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventSDKInit
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventSendCode
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventStartLogin
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventVerifyCode

/**
 * There are twelve entries, and keys are matched exactly, so the page must send a name such as
 * sdk_login_result exactly as written here. To let the web report a new event, add its name and
 * class to this map; mapOf gives a read-only map, so entries cannot be added at run time.
 */
val sEventsMap: Map<String, Class<out IEvent>> = mapOf(
    "sdk_init" to FunnyEventSDKInit::class.java,
    "sdk_page_open" to FunnyEventPageOpen::class.java,
    "sdk_page_load" to FunnyEventPageLoad::class.java,
    "sdk_start_login" to FunnyEventStartLogin::class.java,
    "sdk_send_code" to FunnyEventSendCode::class.java,
    "sdk_verify_code" to FunnyEventVerifyCode::class.java,
    "sdk_certification" to FunnyEventCertification::class.java,
    "sdk_login_result" to FunnyEventLoginResult::class.java,
    "sdk_close_window" to FunnyEventCloseWindow::class.java,
    "sdk_account_operation" to FunnyEventAccountOperation::class.java,
    "sdk_get_account_info" to FunnyEventGetAccountInfo::class.java,
    "sdk_feedback" to FunnyEventSDKFeedBack::class.java,
)
