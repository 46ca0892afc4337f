/*
 * Carries the nickname and Twitter user id that requestBind sends.
 */
package com.zaldetra.funnysdk.api.bind

class BindTwitterParma(
        var correlated_name: String,
        var twitter_user_id: String) {
}
