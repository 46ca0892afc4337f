/*
 * Holds the WeChat authorization code sent to bind a WeChat account.
 */
package com.zaldetra.funnysdk.api.bind

class BindWeChatParam(var code: String) {

}
