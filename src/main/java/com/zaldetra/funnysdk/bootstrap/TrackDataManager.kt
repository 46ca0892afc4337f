/*
 * Reports tracking events. webTrackData maps a web event name to its class, deserialises the
 * payload and lets the event fill in web data. reportEvent forwards only events marked for direct
 * reporting to FunnyBootstrap.
 */
package com.zaldetra.funnysdk.bootstrap

import com.zaldetra.funnysdk.bootstrap.base.IEvent
import com.zaldetra.funnysdk.utils.JSONUtils
import com.zaldetra.funnysdk.utils.logDebug

object TrackDataManager {

    fun reportEvent(event: IEvent) {
        val eventName = event.getName()
        if (!event.isReportDirect()) {
            logDebug("ugui skip report directly event: $eventName")
            return
        }
        FunnyBootstrap.reportEvent(eventName, event.getJsonStr())
    }

    fun webTrackData(data: String, event: String) {
        // A name the map does not list is not tracked from the web.
        val eventClass = sEventsMap[event] ?: return
        // A null parse result drops the event silently.
        val eventObj = JSONUtils.fromJson(data, eventClass) ?: return
        eventObj.webDataFillIn()?.let { reportEvent(it) }
    }
}
