package com.zaldetra.funnysdk.user.center.listener;

import com.zaldetra.funnysdk.auth.FunnyRequestResult;

/**
 * The callbacks the user center uses to report opening, closing, account switches and bind
 * results. FunnyUserCenterApi implements it once and repeats each call to every registered
 * manager, except onSandBoxSwitchAccount, which it leaves empty.
 */
public interface OnFunnyUserCenterListener {
    /**
     * 打开用户中心后调用
     *
     */
    void onUserCenterOpen();

    /**
     * 关闭用户中心后调用
     *
     */
    void onUserCenterClose();
    /**
     * 游戏沙盒环境切换登录账号后调用
     * @param identity
     */
    void onSandBoxSwitchAccount(String identity);

    /**
     * 游戏正式环境切换登录其他账号后调用
     * @param loginResult
     */
    void onSwitchOtherAccount(FunnyRequestResult loginResult);
    /**
     * 游戏切换完新账号后调用
     */
    void onSwitchNewAccount();

    /**
     * 绑定手机号或实名认证完成后调用
     * @param requestResult
     */
    void onBindResult(FunnyRequestResult requestResult);
}
