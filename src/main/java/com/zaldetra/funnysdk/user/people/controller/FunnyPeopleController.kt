/*
 * Fetches the account profile through FunnyApi and passes either the sex and birthday, DISABLED
 * when the profile has no private info, or the error details to FunnyPeopleApi.onPeopleAuthResult.
 * It also reports a FunnyEventGetAccountInfo tracking event with the outcome. Finally it runs the
 * supplied dismiss callback on the main thread.
 */
package com.zaldetra.funnysdk.user.people.controller

import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventGetAccountInfo
import com.zaldetra.funnysdk.user.people.FunnyPeopleApi
import com.zaldetra.funnysdk.user.people.bean.PeopleAuthResultCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FunnyPeopleController {
    
    suspend fun updateProfile(disMissCallBack: () -> Unit) {
        val response = FunnyApi.getProfile()
        if (response.isSuccess) {
            val info = response.responseData.privateInfo
            // A successful response whose privateInfo is null counts as disabled, as in
            // FunnyPeopleApi.callFunnyPeopleDlg.
            if (info != null) {
                val sex = info.sex
                val birthday = info.birthday
                FunnyPeopleApi.onPeopleAuthResult(sex, birthday)
                TrackDataManager.reportEvent(FunnyEventGetAccountInfo.build(
                    Constants.GetAccountStatus.SUCCESS.code))
            } else {
                FunnyPeopleApi.onPeopleAuthResult("", "", false, PeopleAuthResultCode.DISABLED.code)
                TrackDataManager.reportEvent(FunnyEventGetAccountInfo.build(
                    Constants.GetAccountStatus.DISABLED.code))
            }
        } else {
            // On failure, null sex and birthday, false, the HTTP response code and the message string
            // are passed on, and the same code and message go into the FAILED tracking event.
            FunnyPeopleApi.onPeopleAuthResult(null, null, false, response.errorData.httpResponseCode, response.errorData.message.toString())
            TrackDataManager.reportEvent(FunnyEventGetAccountInfo.build(
                Constants.GetAccountStatus.FAILED.code, response.errorData.httpResponseCode,
                response.errorData.message.toString()))
        }
        // Runs on both branches, and switching to Dispatchers.Main lets the callback touch UI even
        // when updateProfile was called from a background dispatcher.
        withContext(Dispatchers.Main) {
            disMissCallBack.invoke()
        }
    }
}
