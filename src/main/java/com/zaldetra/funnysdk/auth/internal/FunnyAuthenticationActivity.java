/*
 * Runs the Funny login flow in one of two modes picked by an intent extra. Dialog mode builds the
 * controller with cancel and error callbacks and calls callFunnyLogin straight away. Normal mode
 * reads the channel, nickname, append info and login parameter from the intent, then starts
 * authentication from onResume while the status is still INIT. A result is delivered in two ways:
 * it is set as this activity's result under RESPONSE_DATA_KEY_AUTHENTICATION_RESULT, and it is
 * pushed to every callback manager in FunnyApi.callbackMap. The status object survives recreation
 * through the instance state, while the mode flag and channel are static and shared by all
 * instances.
 */
package com.zaldetra.funnysdk.auth.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.funnysdk.FunnyApiError;
import com.zaldetra.funnysdk.FunnyCallbackManager;
import com.zaldetra.funnysdk.FunnyChannel;
import com.zaldetra.funnysdk.R;
import com.zaldetra.funnysdk.api.FunnyDefaultEnvConfig;
import com.zaldetra.funnysdk.api.login.LoginAppendInfo;
import com.zaldetra.funnysdk.auth.FunnyAuthenticationConfig;
import com.zaldetra.funnysdk.auth.FunnyAuthenticationParams;
import com.zaldetra.funnysdk.auth.FunnyRequestResult;
import com.zaldetra.funnysdk.auth.listener.ILoginWebViewInterface;
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager;
import com.zaldetra.funnysdk.internal.pkce.PKCECode;
import com.zaldetra.funnysdk.utils.UIUtilsKt;

public class FunnyAuthenticationActivity extends Activity {
    // 认证平台
    private static final String PARAM_KEY_AUTHENTICATION_PLATFORM =
            "authentication_platform";
    // 认证配置
    private static final String PARAM_KEY_AUTHENTICATION_CONFIG =
            "authentication_config";

    private static final String PARAM_KEY_AUTHENTICATION_NICKNAME =
            "authentication_nickname";

    private static final String PARAM_KEY_AUTHENTICATION_LOGIN_APPEND_INFO =
            "authentication_login_append_info";
    // 接口调用参数
    private static final String PARAM_KEY_AUTHENTICATION_PARAMS =
            "authentication_params";
    // 是否显示WebView
    private static final String PARAM_KEY_IS_WEB_VIEW_SHOW =
            "is_web_view_show";
    // 相应结果
    private static final String RESPONSE_DATA_KEY_AUTHENTICATION_RESULT =
            "authentication_result";
    // 认证状态
    private static final String INSTANCE_STATE_KEY_AUTHENTICATION_STATUS =
            "authentication_status";
    // 启动登录弹窗模式
    private static final String PARAM_KEY_DIALOG_PARAMS =
            "authentication_dialog";
    // 登录参数
    private static final String FUNNY_LOGIN_PARAM = "login_param";

    /**
     * Static, so it is rewritten by every onCreate and read by onResume; the mode of the most
     * recently created instance applies to every instance.
     */
    private static boolean isOpenLoginDialog = false;
    /**
     * Stored by the normal-mode path in onCreate; getLoginDialogIntent reuses whatever value the
     * last such instance left here, which is null if none has run.
     */
    private static FunnyChannel funnyChannel;
    private String nickName;
    private LoginAppendInfo loginAppendInfo;
    private String loginParam;
    private FunnyAuthenticationStatus authenticationStatus;
    private FunnyAuthenticationController authenticationController;
    /**
     * Set in onStop and cleared in onResume; while true, onAuthenticationFinished ignores results
     * that arrive in STARTED state.
     */
    private boolean isActivityStopped = false;
    private static final String SUPPORTED_SCHEME = "funnyauth";

    /**
     * Puts loginParam in two places: as a string extra, and parsed as the intent's data URI, which
     * onCreate checks first. The web-view flag is true, so the progress bar starts hidden.
     */
    public static Intent getLoginIntent(Context context, FunnyChannel funnyChannel, String loginParam, String nickname, LoginAppendInfo loginAppendInfo) {
        FunnyAuthenticationConfig config = createConfig();
        FunnyAuthenticationParams params = FunnyLoginManager.createParams();
        Uri url = Uri.parse(loginParam);
        Intent intent = new Intent(context, FunnyAuthenticationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_KEY_AUTHENTICATION_PLATFORM, funnyChannel);
        intent.putExtras(bundle);
        intent.putExtra(PARAM_KEY_IS_WEB_VIEW_SHOW, true);
        intent.putExtra(PARAM_KEY_AUTHENTICATION_CONFIG, config);
        intent.putExtra(PARAM_KEY_AUTHENTICATION_PARAMS, params);
        intent.putExtra(FUNNY_LOGIN_PARAM, loginParam);
        intent.putExtra(PARAM_KEY_AUTHENTICATION_NICKNAME, nickname);
        intent.putExtra(PARAM_KEY_AUTHENTICATION_LOGIN_APPEND_INFO, loginAppendInfo);
        intent.setData(url);
        return intent;
    }

    /**
     * Carries no data URI and no web-view flag, so onCreate shows the progress bar and takes the
     * dialog path.
     */
    public static Intent getLoginDialogIntent(Context context) {
        FunnyAuthenticationConfig config = createConfig();
        FunnyAuthenticationParams params = FunnyLoginManager.createParams();
        Intent intent = new Intent(context, FunnyAuthenticationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_KEY_AUTHENTICATION_PLATFORM, funnyChannel);
        intent.putExtras(bundle);
        intent.putExtra(PARAM_KEY_AUTHENTICATION_CONFIG, config);
        intent.putExtra(PARAM_KEY_AUTHENTICATION_PARAMS, params);
        intent.putExtra(PARAM_KEY_DIALOG_PARAMS, true);
        return intent;
    }

    /**
     * A missing result is turned into an internal error rather than null, so callers always
     * receive a FunnyRequestResult.
     */
    public static FunnyRequestResult getResultFromIntent(Intent intent) {
        // 从意图中获取结果
        FunnyRequestResult result = intent.getParcelableExtra(RESPONSE_DATA_KEY_AUTHENTICATION_RESULT);
        if (result == null) {
            result = FunnyRequestResult.internalError(
                    "Authentication result is not found.");
        }
        return result;
    }

    /**
     * Built fresh on each call from the current app id and environment URLs; both factory methods
     * embed it as a parcelable extra.
     */
    public static FunnyAuthenticationConfig createConfig() {
        return new FunnyAuthenticationConfig.Builder(
                FunnyChannelManager.getFunnyAppId(),
                FunnyDefaultEnvConfig.getWebPageUrl(),
                FunnyDefaultEnvConfig.getApiServerBaseUri())
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtilsKt.setGlobalDlgWindowFeature(getWindow());
        setContentView(R.layout.funnysdk_activity_funnyauthentication);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        boolean isShowWebView = intent.getBooleanExtra(PARAM_KEY_IS_WEB_VIEW_SHOW, false);
        final View progressView = findViewById(R.id.pb_authentic_progress);
        // Example: getLoginIntent sets the flag to true, so the bar becomes INVISIBLE. An intent
        // without the flag defaults to false, so the bar is VISIBLE.
        progressView.setVisibility(isShowWebView ? View.INVISIBLE : View.VISIBLE);

        isOpenLoginDialog = intent.getBooleanExtra(PARAM_KEY_DIALOG_PARAMS, false);
        if (isOpenLoginDialog) {
            handleDialogEvent(savedInstanceState, intent);
        } else {
            Uri url = intent.getData();
            // A callback URI whose scheme is exactly "funnyauth" is not handled here. It is
            // checked before any extras are read.
            if (url != null && url.toString().contains(SUPPORTED_SCHEME) && url.getScheme().equals(SUPPORTED_SCHEME)) {
                // The intent goes to the controller through a static setter, and this instance
                // finishes without creating a status or controller. Its onResume therefore does
                // nothing, because authenticationStatus stays null.
                FunnyAuthenticationController.setIntent(intent);
                this.finish();
                return;
            }
            funnyChannel = (FunnyChannel) bundle.getSerializable(PARAM_KEY_AUTHENTICATION_PLATFORM);
            nickName = intent.getStringExtra(PARAM_KEY_AUTHENTICATION_NICKNAME);
            loginAppendInfo = intent.getParcelableExtra(PARAM_KEY_AUTHENTICATION_LOGIN_APPEND_INFO);
            loginParam = intent.getStringExtra(FUNNY_LOGIN_PARAM);

            FunnyAuthenticationConfig config = intent.getParcelableExtra(PARAM_KEY_AUTHENTICATION_CONFIG);
            FunnyAuthenticationParams params = intent.getParcelableExtra(PARAM_KEY_AUTHENTICATION_PARAMS);
            // At this point authenticationStatus is still null, so onAuthenticationFinished only
            // calls finish; no result is set and no callback runs.
            if (config == null || params == null) {
                onAuthenticationFinished(FunnyRequestResult.internalError(
                        getString(R.string.funny_param_illegal)));
                return;
            }
            // A recreated activity gets its saved status back. Without it, the status would return
            // to INIT and onResume would start authentication again.
            authenticationStatus = getAuthenticationStatus(savedInstanceState);
            authenticationController = new FunnyAuthenticationController(
                    FunnyAuthenticationActivity.this,
                    config, authenticationStatus, params);
            // Registered before any authentication call, so the controller can be reached through
            // FunnyApi while the flow runs.
            FunnyApi.registerAuthControllerManager(new FunnyAuthControllerManager(authenticationController));
            // A login parameter containing "intent" marks a return from the web page. After these
            // steps the status is no longer INIT, so onResume will not call
            // startFunnyAuthentication for it.
            if (!loginParam.isEmpty() && loginParam.contains("intent")) {
                loginParam = "";
                // The login already ran (its token is cached): record a start as
                // startFunnyAuthentication would, so preVerifyLimits finds the code and redirect.
                authenticationStatus.authenticationStarted();
                authenticationStatus.setPKCECode(PKCECode.newCode());
                authenticationStatus.setSentRedirectUri(FunnyLoginManager.createRedirectUri(this));
                authenticationController.handleIntentFromFunnyWeb(intent, funnyChannel, nickName, loginAppendInfo);
            }
        }
    }

    /**
     * Dialog mode does not depend on onResume. The controller is created with a web-view listener
     * that routes cancel and init errors to FunnyLoginManager, and the login begins at once.
     */
    private void handleDialogEvent(Bundle savedInstanceState, Intent intent) {
        FunnyAuthenticationConfig config = intent.getParcelableExtra(PARAM_KEY_AUTHENTICATION_CONFIG);
        FunnyAuthenticationParams params = intent.getParcelableExtra(PARAM_KEY_AUTHENTICATION_PARAMS);
        authenticationStatus = getAuthenticationStatus(savedInstanceState);
        authenticationController = new FunnyAuthenticationController(
                FunnyAuthenticationActivity.this,
                config, authenticationStatus, params, new ILoginWebViewInterface() {
            @Override
            public void onLoginCancel() {
                FunnyLoginManager.returnCancelLoginResult();
            }

            @Override
            public void getInitInfoError(FunnyApiError error) {
                FunnyLoginManager.returnErrorLoginResult(error);
            }
        });
        FunnyApi.registerAuthControllerManager(new FunnyAuthControllerManager(authenticationController));
        authenticationController.callFunnyLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the status is STARTED when the user comes back to this screen without a
        // delivered intent. STARTED is neither INIT nor INTENT_RECEIVED, so the flow is cancelled.
        if (!isOpenLoginDialog && authenticationStatus != null) {
            if (authenticationStatus.getStatus() == FunnyAuthenticationStatus.Status.INIT) {
                authenticationController.startFunnyAuthentication(funnyChannel, nickName, loginAppendInfo);
            } else if (authenticationStatus.getStatus() != FunnyAuthenticationStatus.Status.INTENT_RECEIVED) {
                authenticationController.handleCancel();
            }
            isActivityStopped = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityStopped = true;
    }

    @Override
    public void finish() {
        // Passing zero for both animations removes the exit transition; this runs on every finish,
        // including finishAuthActivity.
        super.finish();
        // 此处取消Activity动画效果
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents are only accepted mid-flow. The channel argument is null here, unlike the
        // onCreate call, which passes funnyChannel.
        if (authenticationStatus.getStatus() == FunnyAuthenticationStatus.Status.STARTED) {
            authenticationController.handleIntentFromFunnyWeb(intent, null, nickName, loginAppendInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from launched activities are forwarded only while the status is STARTED; in any
        // other state they are dropped.
        if (authenticationStatus.getStatus() == FunnyAuthenticationStatus.Status.STARTED) {
            authenticationController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with getAuthenticationStatus, which reads the same key back in onCreate.
        outState.putParcelable(INSTANCE_STATE_KEY_AUTHENTICATION_STATUS, authenticationStatus);
    }

    /**
     * Returns a new INIT status when there is no saved bundle or the key is absent, and the
     * restored one otherwise.
     */
    private FunnyAuthenticationStatus getAuthenticationStatus(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return new FunnyAuthenticationStatus();
        }
        FunnyAuthenticationStatus status = savedInstanceState.getParcelable(INSTANCE_STATE_KEY_AUTHENTICATION_STATUS);
        if (status == null) {
            return new FunnyAuthenticationStatus();
        } else {
            return status;
        }
    }

    /**
     * With no status (the early-exit paths in onCreate), this only finishes. Otherwise a result is
     * delivered and the activity finishes only in the states listed below; in any other state the
     * call is ignored.
     */
    void onAuthenticationFinished(FunnyRequestResult result) {
        if (authenticationStatus == null) {
            finish();
            return;
        }
        // Example: a STARTED result arriving after onStop is ignored, while an INTENT_HANDLED or
        // PERSONAL_CENTER result is delivered even when the activity is stopped.
        if ((authenticationStatus.getStatus() == FunnyAuthenticationStatus.Status.STARTED && !isActivityStopped)
                || authenticationStatus.getStatus() == FunnyAuthenticationStatus.Status.INTENT_HANDLED
                || authenticationStatus.getStatus() == FunnyAuthenticationStatus.Status.PERSONAL_CENTER) {
            handleResult(result);
            this.finish();
        }
    }

    public void finishAuthActivity() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the activity through the controller held by FunnyLoginManager, not through this
        // instance's field; if no controller is registered there, nothing is released.
        FunnyAuthenticationController controller = FunnyLoginManager.getAuthController();
        if (controller != null) {
            controller.freeAuthActivity();
        }
        super.onDestroy();
    }

    /**
     * The result is set on the activity before finish is called by the caller, so the launching
     * activity receives it through onActivityResult as RESULT_OK.
     */
    private void handleResult(FunnyRequestResult result) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RESPONSE_DATA_KEY_AUTHENTICATION_RESULT, result);
        setResult(Activity.RESULT_OK, resultIntent);
        returnErrorLoginResult(result);
    }

    private void returnErrorLoginResult(FunnyRequestResult result) {
        // Despite the method's name, any result is sent, successful or not. Each registered
        // callback manager receives the same result; with an empty map, only the activity result
        // carries it.
        for (FunnyCallbackManager callbackManager : FunnyApi.callbackMap.values()) {
            callbackManager.onFunnyLoginListener.onFunnyLoginResult(result);
        }
    }
}
