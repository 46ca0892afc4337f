/*
 * Pairs a game's listener with a unique key, under which FunnyApi (login) or FunnyUserCenterApi
 * (user center) keeps it until it is unregistered.
 */
package com.zaldetra.funnysdk;

import com.zaldetra.funnysdk.auth.listener.OnFunnyLoginListener;
import com.zaldetra.funnysdk.user.center.listener.OnFunnyUserCenterListener;

import java.util.UUID;

public class FunnyCallbackManager {

    public String loginKey = "";
    public String userCenterKey = "";
    public OnFunnyLoginListener onFunnyLoginListener;
    public OnFunnyUserCenterListener onFunnyUserCenterListener;

    public FunnyCallbackManager(OnFunnyLoginListener onFunnyLoginListener) {
        this.onFunnyLoginListener = onFunnyLoginListener;
        this.loginKey = UUID.randomUUID().toString();
    }

    public FunnyCallbackManager(OnFunnyUserCenterListener onFunnyUserCenterListener) {
        this.onFunnyUserCenterListener = onFunnyUserCenterListener;
        this.userCenterKey = UUID.randomUUID().toString();
    }
}
