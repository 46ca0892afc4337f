/*
 * Stand-in for the third-party sign-in modules (Google Play, Facebook, Twitter, WeChat, QQ,
 * TapTap), whose callback activities auth/modules/FunnyChannelManager starts by class name. No
 * provider SDK exists here: each signs in the provider user named by the system property
 * funnysdk.provider.user (default "player1"), or cancels or fails when funnysdk.provider.result is
 * "cancel" or "failure", and answers as the SDK's contract asks: through FunnyWebLoginDialog for a
 * login, through FunnyUserCenterDialog for a bind (the isBindAccount extra tells which), with the
 * JSON that FunnyChannelManager builds. The provider token it hands on is "<type>-<user>".
 */
package standin.provider

import android.app.Activity
import android.os.Bundle
import com.zaldetra.funnysdk.auth.internal.FunnyWebLoginDialog
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.user.center.ui.FunnyUserCenterDialog

abstract class ProviderCallbackActivity(private val type: String) : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isBind = intent.getBooleanExtra("isBindAccount", false)
        val webJsName = intent.getStringExtra("webJsName")
        val user = System.getProperty("funnysdk.provider.user", "player1")
        val channels = FunnyChannelManager.getInstance()
        when (System.getProperty("funnysdk.provider.result", "success")) {
            "cancel" -> failed(isBind, channels.joinChannelLoginCancelJson(type, webJsName))
            "failure" -> failed(isBind, channels.joinChannelLoginErrorJson(type, "$type sign-in failed", webJsName))
            else -> {
                val json = channels.joinChannelLoginSuccessJson(
                    type, "success", "$type-$user", user, "$user@$type.example", "", webJsName, "$type-kid-$user"
                )
                if (isBind) {
                    FunnyUserCenterDialog.callWebJs4ThirdPartAuthSuccess(user, json)
                } else {
                    FunnyWebLoginDialog.callWebJs4ThirdPartAuthSuccess(user, json)
                }
            }
        }
        setResult(RESULT_OK)
        finish()
    }

    private fun failed(isBind: Boolean, json: org.json.JSONObject) {
        if (isBind) {
            FunnyUserCenterDialog.callWebJs4ThirdPartAuthFailed(json)
        } else {
            FunnyWebLoginDialog.callWebJs4ThirdPartAuthFailed(json)
        }
    }
}
