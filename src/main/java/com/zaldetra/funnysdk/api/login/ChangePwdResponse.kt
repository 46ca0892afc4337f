/*
 * Holds a single code string, which is empty unless set.
 */
package com.zaldetra.funnysdk.api.login

class ChangePwdResponse(var code : String="") {
}
