/*
 * Relays SDK events to one registered FunnySdkListener, tagging each with an event string and
 * sometimes a payload string. registerSdkListener must run first, because every post method later
 * looks the listener up by the current key. Each post method queues a lambda on a main-looper
 * handler, so callbacks run on the main thread in the order they were posted. The listener is
 * fetched when the lambda runs, not when it is queued.
 */
package com.zaldetra.funnysdk.unitywrapper

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.unitywrapper.constant.sCallBackHashMap
import com.zaldetra.funnysdk.unitywrapper.listener.FunnySdkListener
import com.zaldetra.funnysdk.unitywrapper.model.ErrorForUnity
import com.zaldetra.funnysdk.unitywrapper.model.NativeResult
import java.util.UUID

class FunnyCallbackUtils {

    companion object {
        var funnySdkListener: FunnySdkListener? = null
        /**
         * Resolves to the companion object itself, so getInstance.hashMap and hashMap are the same
         * map.
         */
        val getInstance by lazy(LazyThreadSafetyMode.NONE) {
            this
        }

        var login = "event.login"
        var logout = "event.logout"
        var swithNewAccount = "event.switch.new.account"
        var closeBillBoard = "event.close.billboard"
        var openBillBoard = "event.open.billboard"
        var closeFeedBack = "event.close.feedback"
        var openFeedBack = "event.open.feedback"
        var openUserCenter = "event.open.userCenter"
        var closeUserCenter = "event.close.userCenter"
        var binding = "event.bind.finish"
        var openActView = "event.open.actView"
        var closeActView = "event.close.actView"
        var switchOtherAccount = "event.switch.account"
        var openProtocol = "event.open.protocol"
        var loginCallBack = "event.login.callBack"

        /**
         * 嵌入模式，是否显示登录页以及登录信息回传
         */
        var openUnityPage = "event.open.page"

        var bindStatusChanged = "event.bind.status.change"


        /**
         * Stays empty until registerSdkListener assigns a fresh UUID string.
         */
        var key = ""

        var hashMap = HashMap<String, Any>()

        /**
         * The map is cleared before the new entry is stored, so only the latest listener is kept.
         * Any listener registered earlier can no longer be reached.
         */
        fun registerSdkListener(funnySdkListener: FunnySdkListener) {

            key = UUID.randomUUID().toString()

            getInstance.hashMap.clear()
            getInstance.hashMap[key] = funnySdkListener
        }

        var gson = Gson()

        /**
         * Bound to the main looper, so every Post call below reaches the listener on the main
         * thread.
         */
        var handler = Handler(Looper.getMainLooper())


        /**
         * Reads the map entry under the current key and caches it in funnySdkListener. If nothing
         * is registered, the lookup yields null and the cast throws inside the posted lambda.
         */
        fun getListener(): FunnySdkListener {
            val listener = getInstance.hashMap[FunnyCallbackUtils.key]

            this.funnySdkListener = listener as FunnySdkListener

            return this.funnySdkListener!!
        }


        fun loginPost() {
            handler.post {
                getListener().Post(login)
            }
        }

        /**
         * The access token is passed through as the payload without changes.
         */
        fun loginPost(accessToken: String) {
            handler.post {
                getListener().Post(login, accessToken)
            }
        }

        fun logoutPost(){
            handler.post {
                getListener().Post(logout)
            }
        }

        fun openUserCenterPost(){
            handler.post {
                getListener().Post(openUserCenter)
            }
        }
        fun closeUserCenterPost(){
            handler.post {
                getListener().Post(closeUserCenter)
            }
        }

        fun closeBillBoardPost(){
            handler.post {
                getListener().Post(closeBillBoard)
            }
        }
        fun openBillBoardPost(){
            handler.post {
                getListener().Post(openBillBoard)
            }
        }

        fun bindingPost(funnyLoginResult: FunnyRequestResult) {
            // Serialized on the calling thread before posting, so the JSON captures the result as
            // it is at call time.
            val json = gson.toJson(funnyLoginResult)
            handler.post {
                getListener().Post(binding, json)
            }
        }

        fun switchOtherAccountPost(accessToken: String) {
            handler.post {
                getListener().Post(switchOtherAccount, accessToken)
            }
        }

        fun switchNewAccountPost(){
            handler.post {
                getListener().Post(swithNewAccount)
            }
        }

        fun closeFeedBackPost(){
            handler.post {
                getListener().Post(closeFeedBack)
            }
        }
        fun openFeedBackPost(){
            handler.post {
                getListener().Post(openFeedBack)
            }
        }

        fun openProtocol(status: Boolean) {
            handler.post {
                // The payload is the text "true" or "false".
                getListener().Post(openProtocol, status.toString())
            }
        }

        fun loginBack2Unity(loginResult: String) {
            handler.post {
                getListener().Post(loginCallBack, loginResult)
            }
        }

        /**
         * A null model is sent as an empty payload.
         */
        fun showUnityPage(loginPageModel: String?){
            handler.post {
                getListener().Post(openUnityPage, loginPageModel ?: "")
            }
        }

        /**
         * Sends only the event name and no payload.
         */
        fun postBindStatusChanged() {
            handler.post {
                getListener().Post(bindStatusChanged)
            }
        }

    }
}

/*
 * Reports native results to the Unity callback. Every helper builds a NativeResult and passes it
 * to onCompleteAndRemove, which posts OnComplete(taskID, result JSON) to
 * FunnyCallbackUtils.handler and then removes that task from sCallBackHashMap.
 */
internal fun sendSuccessData(nativeResult: NativeResult?, funnySDKCallBackInfo: FunnySDKCallBackInfo?){
    onCompleteAndRemove(nativeResult, funnySDKCallBackInfo)
}

/**
 * Returns silently when the result, the info or its taskID is null, so no callback fires and the
 * map entry stays.
 */
internal fun onCompleteAndRemove(nativeResult: NativeResult?, funnySDKCallBackInfo: FunnySDKCallBackInfo?) {
    if (nativeResult == null || funnySDKCallBackInfo == null)
        return
    val taskid = funnySDKCallBackInfo.model?.taskID ?: return

    FunnyCallbackUtils.handler.post {
        funnySDKCallBackInfo.callback?.OnComplete(taskid, nativeResult.toJson())
        // Removal runs inside the posted block after the callback, so the entry remains until the
        // handler runs it.
        sCallBackHashMap.remove(taskid)
    }
}
internal fun sendTrueOrFalseData(funnySDKCallBackInfo: FunnySDKCallBackInfo?, isSuccess: Boolean){
    // A false isSuccess still gives NativeResult(true, "false"), because the boolean is only the
    // payload.
    onCompleteAndRemove(NativeResult(true,isSuccess.toString()),funnySDKCallBackInfo)
}
//onError回调给unity后
internal fun sendErrorForUnityData(funnySDKCallBackInfo: FunnySDKCallBackInfo?, code: Int, message: String?){
    val nativeResult = NativeResult(false,ErrorForUnity(code,message?:"").toJson())
    onCompleteAndRemove(nativeResult, funnySDKCallBackInfo)
}
