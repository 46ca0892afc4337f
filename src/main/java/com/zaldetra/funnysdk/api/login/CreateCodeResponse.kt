/*
 * Carries a single ticket string that defaults to empty.
 */
package com.zaldetra.funnysdk.api.login

class CreateCodeResponse(var ticket: String="") {
}
