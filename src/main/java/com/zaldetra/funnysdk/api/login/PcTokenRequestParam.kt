/*
 * Holds an authorization token and category for a PC token request; unlike the other params here,
 * it does not extend BaseRequestParam.
 */
package com.zaldetra.funnysdk.api.login

class PcTokenRequestParam (val authorization_token: String, val category: String)
