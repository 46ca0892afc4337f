/*
 * Verification parameter with a card name and ID, inheriting quick_login from the base.
 */
package com.zaldetra.funnysdk.api.login

class VerifyCardRequestParam(
    val card_name: String,
    val card_id: String
) : VerifyBaseRequestParam()
