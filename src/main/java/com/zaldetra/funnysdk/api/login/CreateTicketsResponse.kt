/*
 * Carries a single ticket string, empty by default.
 */
package com.zaldetra.funnysdk.api.login

class CreateTicketsResponse(var ticket: String="") {
}
