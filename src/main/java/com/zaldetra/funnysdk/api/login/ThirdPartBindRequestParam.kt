/*
 * Read-only holder of the four string fields for a third-party account bind request.
 */
package com.zaldetra.funnysdk.api.login

class ThirdPartBindRequestParam(val account: String,
                                         val app_id: String,
                                         val bind_account_code: String,
                                         val chk_code: String)
