/*
 * Base for verification parameters; quick_login defaults to false and stays mutable.
 */
package com.zaldetra.funnysdk.api.login

open class VerifyBaseRequestParam(
    var quick_login: Boolean = false
)
