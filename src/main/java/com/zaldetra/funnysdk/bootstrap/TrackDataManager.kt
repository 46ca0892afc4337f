package com.zaldetra.funnysdk.bootstrap

import com.zaldetra.funnysdk.bootstrap.base.IEvent
import com.zaldetra.funnysdk.utils.JSONUtils
import com.zaldetra.funnysdk.utils.logDebug

object TrackDataManager {

    fun reportEvent(event: IEvent) {
        val eventName = event.name
        if (!event.isReportDirect) {
            logDebug("ugui skip report directly event: $eventName")
            return
        }
        FunnyBootstrap.reportEvent(eventName, event.getJsonStr())
    }

    fun webTrackData(data: String, event: String) {
        val eventObj = JSONUtils.fromJson(data, sEventsMap[event]) as IEvent? ?: return
        eventObj.webDataFillIn()?.let { reportEvent(it) }
    }
}
