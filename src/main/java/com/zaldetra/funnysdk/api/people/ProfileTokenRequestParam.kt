/*
 * Carries a mutable authorization token and a category as one request parameter.
 */
package com.zaldetra.funnysdk.api.people

internal class ProfileTokenRequestParam(var authorization_token: String, var category: String)
