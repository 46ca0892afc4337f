/*
 * Requests the private profile with an empty string argument and sends the result through the
 * people-scope helper, not the login one.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.api.people.PrivacyProfileRequest
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInPeopleScope

// 获取私有资料
internal fun getPrivateProfileTask(iUnityCallBack: FunnyUnityCallBack) {
    callBack2UnityInPeopleScope(iUnityCallBack, PrivacyProfileRequest().request(""))
}
