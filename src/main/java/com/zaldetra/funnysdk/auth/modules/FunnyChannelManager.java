/*
 * Launches per-channel login or bind activities by class name, and builds the JSON objects that
 * describe a channel login result. activeChannel must run first: it stores the host activity and
 * app id in static fields that authorize, getActivity and getGuestId read later, registers
 * lifecycle callbacks and initializes the account manager. authorize maps a channel to a callback
 * activity class and request code. When that class cannot be started, the error goes to the Unity
 * login callback, the bind listener or a toast, checked in that order. The join methods build
 * success, failure and cancel objects, each carrying type, result and webJsName.
 */
package com.zaldetra.funnysdk.auth.modules;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaldetra.funnysdk.FunnyApiError;
import com.zaldetra.funnysdk.FunnyApiResponse;
import com.zaldetra.funnysdk.FunnyApiResponseCode;
import com.zaldetra.funnysdk.FunnyChannel;
import com.zaldetra.funnysdk.R;
import com.zaldetra.funnysdk.api.bind.BindTask;
import com.zaldetra.funnysdk.auth.internal.FunnyApi;
import com.zaldetra.funnysdk.bootstrap.FunnyBootstrap;
import com.zaldetra.funnysdk.manager.FunnyAccountManager;
import com.zaldetra.funnysdk.unity.UnityCommunicationManager;
import com.zaldetra.funnysdk.utils.DeviceIdKt;
import com.zaldetra.funnysdk.utils.FunnyActivityLifecycleCallback;
import com.zaldetra.funnysdk.utils.FunnyLogKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each class name constant below names a callback activity that must exist in the host app's
 * package for authorize to start it; the JSON builders are instance methods reached through
 * getInstance.
 */
public class FunnyChannelManager {
    // QQ
    private static final String QQ_CLASS_NAME = "com.zaldetra.funny_sdk_qq.ui.QQCallbackActivity";
    // We chat
    private static final String WE_CHAT_CLASS_NAME = "com.zaldetra.funnysdkwechat.ui.WeChatCallbackActivity";
    // Twitter
    private static final String TWITTER_CLASS_NAME = "com.zaldetra.funnysdktwitter.ui.TwitterCallbackActivity";
    // Facebook
    private static final String FACEBOOK_CLASS_NAME = "com.zaldetra.funnysdkfacebook.ui.login.FacebookCallbackActivity";
    // Google
    public static final String GOOGLE_PLAY_CLASS_NAME = "com.zaldetra.funnysdkgoogleplay.ui.GooglePlayCallbackActivity";
    // TapTap
    private static final String TAPTAP_CLASS_NAME = "com.zaldetra.funnysdk.taptap.activity.TapTapLoginCallbackActivity";

    /**
     * Created lazily by getInstance and never reset.
     */
    private static FunnyChannelManager funnyChannelManager = null;
    /**
     * Set by activeChannel or updateOutActivity; authorize takes its package name from here and
     * getGuestId passes it to the device-id lookup, so both need it set first.
     */
    private static Activity outActivity;
    private static String appId = "";
    /**
     * Only stored and returned through its getter and setter; nothing else in this class reads it.
     */
    private static boolean IsTimeEnd = false;

    public static Activity getActivity() {
        return outActivity;
    }

    public static void updateOutActivity(Activity activity) {
        outActivity = activity;
    }

    public static void updateAppId(String id) {
        appId = id;
    }

    public static boolean getRemainTimeEnd() {
        return IsTimeEnd;
    }

    public static void setRemainTimeEnd(boolean isRemainTimeEnd) {
        IsTimeEnd = isRemainTimeEnd;
    }

    public static FunnyChannelManager getInstance() {
        if (funnyChannelManager == null) {
            funnyChannelManager = new FunnyChannelManager();
        }
        return funnyChannelManager;
    }

    public static String getFunnyAppId() {
        return appId;
    }

    /**
     * Stores the activity and app id in the shared statics, then registers bootstrap components
     * and initializes the account manager with the activity's Application.
     */
    public static void activeChannel(Activity activity, String appId) {

        FunnyLogKt.logInfo(" FunnySDK Version: 1.11.0");

        if (activity == null) {
            FunnyLogKt.logError("Activity is null. Please set activity");
        }

        registerApplicationLifecycle(activity.getApplication());
        outActivity = activity;
        FunnyChannelManager.appId = appId;

        FunnyBootstrap.registerComponent(activity, false);

        FunnyAccountManager.getInstance().init(activity.getApplication());
    }

    /**
     * Each call adds another callback, so running activeChannel twice registers two of them.
     */
    public static void registerApplicationLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new FunnyActivityLifecycleCallback("Activity.lifecycle"));
    }

    /**
     * Login entry point: isBindAccount is false and the webJsName extra is sent as null.
     */
    public static void authorize(FunnyChannel channel, Activity activity) {
            authorize(channel, activity, false, null);
    }


    public static void authorize(FunnyChannel channel, Activity activity, String webJsName) {
        authorize(channel, activity, false, webJsName);
    }

    /**
     * 授权登入第三方入口，例如：授权facebook
     *
     * @param channel        游戏渠道
     * @param activity       游戏内的activity
     * @param isBindAccount: 是否为绑定操作
     * @param webJsName: 网址的方法名称
     */
    public static void authorize(FunnyChannel channel, Activity activity, boolean isBindAccount, String webJsName) {
        // The package name comes from the stored activity, not from the argument, so activeChannel
        // or updateOutActivity must have run; the argument only starts the activity and receives
        // its result.
        String pkgName = getActivity().getPackageName();

        // Request codes are Google Play 1002, Facebook 1003, Twitter 1004, WeChat 1006, QQ 1007
        // and TapTap 1008; showJumpHintToast maps the same numbers back to messages, so both
        // switches must change together. Channels not listed do nothing and report nothing.
        switch (channel) {
            case GOOGLEPLAY:
                startActivityByComponent(activity, pkgName, GOOGLE_PLAY_CLASS_NAME, FunnyApi.REQUEST_CODE_GOOGLEPLAY, isBindAccount, webJsName);
                break;
            case FACEBOOK:
                startActivityByComponent(activity, pkgName, FACEBOOK_CLASS_NAME, FunnyApi.REQUEST_CODE_FACEBOOK, isBindAccount, webJsName);
                break;
            case TWITTER:
                startActivityByComponent(activity, pkgName, TWITTER_CLASS_NAME, FunnyApi.REQUEST_CODE_TWITTER, isBindAccount, webJsName);
                break;
            case WECHAT:
                startActivityByComponent(activity, pkgName, WE_CHAT_CLASS_NAME, FunnyApi.REQUEST_CODE_WECHAT, isBindAccount, webJsName);
                break;
            case QQ:
                startActivityByComponent(activity, pkgName, QQ_CLASS_NAME, FunnyApi.REQUEST_CODE_QQ, isBindAccount, webJsName);
                break;
            case TAPTAP:
                startActivityByComponent(activity, pkgName, TAPTAP_CLASS_NAME, FunnyApi.REQUEST_CODE_TAPTAP, isBindAccount, webJsName);
                break;
            default:
                break;
        }
    }

    /**
     * The bind flag and web class name go in as extras so the channel activity can tell login from
     * bind; the result returns to the given activity under requestCode.
     */
    private static void startActivityByComponent(Activity activity, String packageName, String className, int requestCode, boolean isBindAccount, String webJsName) {
        try {
            Intent intent = new Intent();
            intent.putExtra("isBindAccount", isBindAccount);
            intent.putExtra("webJsName", webJsName);
            intent.setComponent(new ComponentName(packageName, className));
            activity.startActivityForResult(intent, requestCode);
        } catch (Throwable e) {
            Function1 callback = UnityCommunicationManager.INSTANCE.getRequestCallBackListener();
            // A login with a Unity callback reports an internal error there. A bind, or a login
            // with no callback, goes to the bind listener if one is set, and otherwise shows a
            // toast.
            if (callback != null && !isBindAccount) {
                callback.invoke(FunnyApiResponse.createAsError(FunnyApiResponseCode.INTERNAL_ERROR,
                        new FunnyApiError("暂不支持该渠道，请重新选择登录方式")
                ));
            } else if (!BindTask.Companion.isBindListenerNull()) {
                BindTask.Companion.notifyBindResult2Unity(FunnyApiResponse.createAsError(FunnyApiResponseCode.INTERNAL_ERROR,
                        new FunnyApiError("暂不支持该渠道，请重新选择登录方式")));
                // Returns before the log line below, so this branch is not logged.
                return;
            } else {
                Runnable showToastRunnable = () -> FunnyChannelManager.showJumpHintToast(activity, requestCode);
                // The toast is shown from the main thread: it runs directly when already there and
                // is otherwise posted to a main-looper Handler.
                if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                    showToastRunnable.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(showToastRunnable);
                }
            }
            FunnyLogKt.logError("未引入" + className);
        }
    }

    /**
     * 展示对应渠道未引入提醒
     */
    private static void showJumpHintToast(Activity activity, int requestCode) {
        // Cases match the request codes set in authorize; an unknown code shows nothing.
        switch (requestCode) {
            case FunnyApi.REQUEST_CODE_GOOGLEPLAY:
                Toast.makeText(activity, R.string.funny_not_support_google_play, Toast.LENGTH_SHORT).show();
                break;
            case FunnyApi.REQUEST_CODE_FACEBOOK:
                Toast.makeText(activity, R.string.funny_not_support_facebook, Toast.LENGTH_SHORT).show();
                break;
            case FunnyApi.REQUEST_CODE_TWITTER:
                Toast.makeText(activity, R.string.funny_not_support_twitter, Toast.LENGTH_SHORT).show();
                break;

            case FunnyApi.REQUEST_CODE_WECHAT:
                Toast.makeText(activity, R.string.funny_not_support_we_chat, Toast.LENGTH_SHORT).show();
                break;

            case FunnyApi.REQUEST_CODE_QQ:
                Toast.makeText(activity, R.string.funny_not_support_qq, Toast.LENGTH_SHORT).show();
                break;

            case FunnyApi.REQUEST_CODE_TAPTAP:
                Toast.makeText(activity, R.string.funny_not_support_taptap, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 在构建查询渠道信息的json中，添加属性，登入成功的json
     */
    public JSONObject joinChannelLoginSuccessJson(String type, String result, String lastToken, String nickName, String email, String rawData, String webJsName, String... values) {
        // Builds {type, result, webJsName, rawData, info}. For example, type "qq", lastToken "t1",
        // nickName "n", null email and empty rawData give info
        // {"access_token":"t1","nickName":"n"} and no rawData key.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("type", type);
            paramsJson.put("result", result);
            paramsJson.put("webJsName", webJsName);

            JSONObject infoJson = new JSONObject();
            // The key for the token depends on the channel. Taptap also reads values[0] as kid,
            // and an unknown type leaves info without a token key.
            switch (type) {
                case "google":
                    infoJson.put("id_token", lastToken);
                    break;
                case "facebook":
                    infoJson.put("input_token", lastToken);
                    break;
                case "twitter":
                    infoJson.put("user_id", lastToken);
                    break;
                case "wechat":
                    infoJson.put("code", lastToken);
                    break;
                case "qq":
                    infoJson.put("access_token", lastToken);
                    break;
                case "guest":
                    infoJson.put("guest_id", lastToken);
                    break;
                case "taptap":
                    infoJson.put("mac_key", lastToken);
                    // Callers must pass at least one extra value for taptap; otherwise this throws
                    // ArrayIndexOutOfBoundsException, which the JSONException catch does not
                    // handle.
                    infoJson.put("kid", values[0]);
                    break;
            }

            if (!TextUtils.isEmpty(nickName)) infoJson.put("nickName", nickName);
            if (!TextUtils.isEmpty(email)) infoJson.put("email", email);

            // rawData must not be null: an empty string leaves out the key, and anything else must
            // parse as a JSON object. A parse failure jumps to the catch before info is added, so
            // the returned object then has no info key.
            if (!rawData.isEmpty()) paramsJson.put("rawData", new JSONObject(rawData));
            paramsJson.put("info", infoJson);

        } catch (JSONException e) {
            FunnyLogKt.logDebug(e.toString());
        }
        FunnyLogKt.logDebug("result=" + paramsJson);
        return paramsJson;
    }

    /**
     * 在构建查询渠道信息的json中，添加属性，登入失败的json
     */
    public JSONObject joinChannelLoginErrorJson(String type, String error, String webJsName) {
        // Always returns the object; a JSONException is only logged and keeps the keys put before
        // it.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("type", type);
            paramsJson.put("result", "failure");
            paramsJson.put("error", error);
            paramsJson.put("webJsName", webJsName);
        } catch (JSONException e) {
            FunnyLogKt.logDebug(e.toString());
        }
        return paramsJson;
    }


    /**
     * 在构建查询渠道信息的json中，添加属性，登入取消的json
     */
    public JSONObject joinChannelLoginCancelJson(String type, String webJsName) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("type", type);
            paramsJson.put("result", "cancel");
            paramsJson.put("webJsName", webJsName);
        } catch (JSONException e) {
            FunnyLogKt.logDebug(e.toString());
        }
        return paramsJson;
    }

    /**
     * If the Google Play player-id lookup throws, it is tried once more. Only when both attempts
     * throw does it fall back to getDeviceId and invoke the callback directly with that value.
     */
    public static void getGuestId(Function1<? super String, Unit> callback) {
        try {
            DeviceIdKt.getDeviceIdWithGPSPlayerId(outActivity,callback);
        } catch (Exception e) {
            FunnyLogKt.logInfo("got getGuestId failed! " + e.toString() + " , get it second time");
            try {
                DeviceIdKt.getDeviceIdWithGPSPlayerId(outActivity,callback);
            } catch (Exception e1) {
                FunnyLogKt.logInfo("got getGuestId second time failed! use device id");
                callback.invoke(DeviceIdKt.getDeviceId(outActivity, null));
            }
        }
    }
}
