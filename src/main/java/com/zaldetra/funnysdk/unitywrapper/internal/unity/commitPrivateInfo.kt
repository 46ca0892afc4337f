/*
 * Sends the player's sex and birthday to the server on a background coroutine and passes the
 * response to Unity through callBack2UnityInPeopleScope.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import com.zaldetra.funnysdk.api.people.CommitPrivateInfoRequest
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInPeopleScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

@OptIn(DelicateCoroutinesApi::class)
fun commitPrivateInfoTask(
    iUnityCallBack: FunnyUnityCallBack,
    sex: String, birthDay: String
) {
    GlobalScope.launch {
        val api = CommitPrivateInfoRequest()
        val jsonObject = JSONObject()
        jsonObject.put("sex", sex)
        // The JSON key is "birthday" in lowercase, although the parameter is named birthDay.
        jsonObject.put("birthday", birthDay)
        val response = api.request(jsonObject)
        // This call comes after request in the same coroutine, so Unity is called back only after
        // the request has produced a response.
        callBack2UnityInPeopleScope(
            iUnityCallBack, response, ""
        )
    }
}
