/*
 * Verification parameter carrying an activation code, plus the inherited quick_login flag.
 */
package com.zaldetra.funnysdk.api.login

class VerifyActiveCodeRequestParam(
    val activation_code: String
) : VerifyBaseRequestParam()
