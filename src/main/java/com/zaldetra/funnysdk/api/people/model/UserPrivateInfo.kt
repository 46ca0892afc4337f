/*
 * Holds read-only sex and birthday, each an empty string when omitted.
 */
package com.zaldetra.funnysdk.api.people.model

class UserPrivateInfo(val sex: String = "", val birthday: String = "")
