/*
 * Told by the web login flow when the user closes the login page and when the init info that the
 * page needs cannot be fetched.
 */
package com.zaldetra.funnysdk.auth.listener;

import com.zaldetra.funnysdk.FunnyApiError;

public interface ILoginWebViewInterface {

    void onLoginCancel();

    void getInitInfoError(FunnyApiError error);
}
