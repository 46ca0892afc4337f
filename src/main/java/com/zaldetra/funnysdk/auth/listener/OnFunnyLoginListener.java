/*
 * Receives the outcome of a login and the notice of a logout.
 */
package com.zaldetra.funnysdk.auth.listener;

import com.zaldetra.funnysdk.auth.FunnyRequestResult;

public interface OnFunnyLoginListener {

    void onFunnyLoginResult(FunnyRequestResult funnyLoginResult);

    void onFunnyLogout();
}
