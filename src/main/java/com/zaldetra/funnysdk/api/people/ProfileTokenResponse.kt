/*
 * Holds a single read-only access token string as a response body.
 */
package com.zaldetra.funnysdk.api.people

internal class ProfileTokenResponse(val access_token: String)
