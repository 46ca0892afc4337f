/*
 * Contract for user-center tasks: a suspending start, plus synchronous requests for the profile
 * and verification limits.
 */
package com.zaldetra.funnysdk.user.center.task

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyProfile
import com.zaldetra.funnysdk.auth.entity.FunnyVerifyLimitsBean

interface IUserCenterTask {
    suspend fun start()
    fun requestProfile(): FunnyApiResponse<FunnyProfile>
    fun requestVerifyLimited(): FunnyApiResponse<FunnyVerifyLimitsBean>
}
