/*
 * Unity result channel: success carries JSON, failure a code and message.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

interface FunnyUnityCallBack {
   fun OnSuccessHandler(jsonModel: String)
   fun OnFailureHandler(code: Int, message: String)
}
