/*
 * Two fixed string constants, "redirect" and "login_by_guest", with no other logic.
 */
package com.zaldetra.funnysdk.api;

public class WebDelegateUrl {

    public static final String nativeRedirect = "redirect";
    public static final String loginByGuest = "login_by_guest";
}
