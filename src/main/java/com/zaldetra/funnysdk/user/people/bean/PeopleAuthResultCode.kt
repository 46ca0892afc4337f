/*
 * Result codes of the real-name (people) flow that are not HTTP codes: CANCEL when the user skips
 * or closes the page or it fails to load, DISABLED when the account has no real-name info to give.
 * The values follow Constants.GetAccountStatus, which tracks the same outcomes.
 */
package com.zaldetra.funnysdk.user.people.bean

enum class PeopleAuthResultCode(val code: Int) {
    CANCEL(2),
    DISABLED(3)
}
