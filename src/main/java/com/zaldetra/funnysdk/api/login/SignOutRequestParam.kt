/*
 * Parameter holder with a single read-only access token for sign-out.
 */
package com.zaldetra.funnysdk.api.login

class SignOutRequestParam(val access_token: String)
