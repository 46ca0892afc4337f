/*
 * Parameters for creating a code; app_id defaults to empty and CreateCode fills it in.
 */
package com.zaldetra.funnysdk.api.login

class CreateCodeRequestParam(
    val account: String,
    val code_action: Int,
    val code_category: Int,
    var ticket: String = "",
    var access_token: String = "",
    var app_id: String=""
)
