/*
 * Keeps one shared registry of FunnyCallbackManager objects keyed by their userCenterKey, and
 * opens the user center through FunnyUserCenterController. The controller's listener passes each
 * user-center event on to every registered manager's onFunnyUserCenterListener. The listener reads
 * the map when each event fires, not when the center opens, so managers registered or removed
 * while the center is open gain or lose the later events. Managers must be registered before an
 * event fires to receive it.
 */
package com.zaldetra.funnysdk.user.center;

import android.app.Activity;
import android.text.TextUtils;

import com.zaldetra.funnysdk.FunnyCallbackManager;
import com.zaldetra.funnysdk.auth.FunnyRequestResult;
import com.zaldetra.funnysdk.user.center.listener.OnFunnyUserCenterListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FunnyUserCenterApi {

    private static FunnyUserCenterApi funnyUserCenterApi;

    /**
     * 存储回调结果
     **/
    public Map<String, FunnyCallbackManager> callbackMap = new ConcurrentHashMap<>();

    /**
     * Creates the single instance on first use; every static method below goes through it, so they
     * all share one callbackMap.
     */
    public static FunnyUserCenterApi getInstance() {
        if (funnyUserCenterApi == null) {
            funnyUserCenterApi = new FunnyUserCenterApi();
        }
        return funnyUserCenterApi;
    }

    /**
     * 注册回调
     *
     * @param callbackManager
     */
    public static void registerFunnyCallbackManager(FunnyCallbackManager callbackManager) {
        // The map is keyed by userCenterKey, so a second manager with the same key replaces the
        // first. A null manager fails on the field access, and a null key makes ConcurrentHashMap
        // throw NullPointerException.
        getInstance().callbackMap.put(callbackManager.userCenterKey, callbackManager);
    }

    /**
     * 注销回调
     *
     * @param funnyCallbackManager
     */
    public static void unRegisterFunnyCallbackManager(FunnyCallbackManager funnyCallbackManager) {
        if (funnyCallbackManager == null) {
            return;
        }
        String userCenterKey = funnyCallbackManager.userCenterKey;
        // Null and empty keys are skipped; ConcurrentHashMap.remove also throws
        // NullPointerException on a null key.
        if (!TextUtils.isEmpty(userCenterKey)) {
            getInstance().callbackMap.remove(userCenterKey);
        }
    }

    /**
     * 移除所有的注册
     */
    public static void unRegisterAllFunnyCallbackManager() {
        // Drops every registration; events from a user center that is already open then reach no
        // manager.
        getInstance().callbackMap.clear();
    }

    /**
     * 打开用户中心
     * @param activity
     */
    public static void callFunnyUserCenter(Activity activity) {
        // A new controller is built on every call. Because callbackMap is a ConcurrentHashMap, the
        // loops below may run while other code registers or unregisters, without a
        // ConcurrentModificationException.
        new FunnyUserCenterController(activity, new OnFunnyUserCenterListener() {
            @Override
            public void onUserCenterOpen() {
                for (FunnyCallbackManager funnyCallbackManager : FunnyUserCenterApi.getInstance().callbackMap.values()) {
                    funnyCallbackManager.onFunnyUserCenterListener.onUserCenterOpen();
                }
            }

            @Override
            public void onUserCenterClose() {
                for (FunnyCallbackManager funnyCallbackManager : FunnyUserCenterApi.getInstance().callbackMap.values()) {
                    funnyCallbackManager.onFunnyUserCenterListener.onUserCenterClose();
                }
            }

            // Sandbox account switches are received here but not passed on to any registered
            // manager.
            @Override
            public void onSandBoxSwitchAccount(String identity) {
            }

            @Override
            public void onSwitchOtherAccount(FunnyRequestResult result) {
                for (FunnyCallbackManager funnyCallbackManager : FunnyUserCenterApi.getInstance().callbackMap.values()) {
                    funnyCallbackManager.onFunnyUserCenterListener.onSwitchOtherAccount(result);
                }
            }

            @Override
            public void onSwitchNewAccount() {
                for (FunnyCallbackManager funnyCallbackManager : FunnyUserCenterApi.getInstance().callbackMap.values()) {
                    funnyCallbackManager.onFunnyUserCenterListener.onSwitchNewAccount();
                }
            }

            @Override
            public void onBindResult(FunnyRequestResult result) {
                for (FunnyCallbackManager funnyCallbackManager : FunnyUserCenterApi.getInstance().callbackMap.values()) {
                    funnyCallbackManager.onFunnyUserCenterListener.onBindResult(result);
                }
            }
        }).startUserCenter();
    }
}
