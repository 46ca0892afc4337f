/*
 * Fetches billboard data for Unity's current activity, maps the first group's entries to
 * Announcement models, serialises them to JSON and reports success or failure on the
 * FunnyUnityCallBack.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.unity3d.player.UnityPlayer
import com.zaldetra.funnysdk.billboard.manager.BillBoardManager
import com.zaldetra.funnysdk.utils.JSONUtils
import com.zaldetra.funnysdk.unitywrapper.FunnyCallbackUtils
import com.zaldetra.funnysdk.unitywrapper.internal.model.Announcement

internal suspend fun fetchAnnouncementsTask(iUnityCallBack: FunnyUnityCallBack) {

    BillBoardManager.getData(UnityPlayer.currentActivity) { funnySdkApiResponse, appStoreBillBoardListDTO ->
        FunnyCallbackUtils.handler.post {
            // The comparison with true sends a null response or a null flag to the failure branch.
            if (true == funnySdkApiResponse?.isSuccess) {

                // Only the first wrapper's list is used; a missing wrapper, list or DTO yields an
                // empty list.
                val items = appStoreBillBoardListDTO?.billBoardItemWrappers?.getOrNull(0)?.billBoardList ?: emptyList()
                val announcements = items.map {
                    // Missing content becomes an empty string, and missing start or modify times
                    // become 0.
                    Announcement(
                        id = it.id,
                        title = it.title,
                        content = it.billBoardContentItem?.content ?: "",
                        banner = it.banner,
                        tagStartAt = it.startAt ?: 0L,
                        modifyAt = it.modifyAt ?: 0L,
                    )
                }

                val json = JSONUtils.toJson(announcements)

                iUnityCallBack.OnSuccessHandler(json)
            } else {
                // When error data is missing, the failure is reported with code -1 and a fixed
                // message.
                iUnityCallBack.OnFailureHandler(
                    funnySdkApiResponse?.errorData?.statusCode ?: -1,
                    funnySdkApiResponse?.errorData?.message ?: "unknown error!"
                )
            }
        }
    }
}
