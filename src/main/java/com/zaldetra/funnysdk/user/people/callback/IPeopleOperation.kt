/*
 * Operations on the people (real-name) provider that the host module implements, such as revoking
 * the Google access granted for it.
 */
package com.zaldetra.funnysdk.user.people.callback

interface IPeopleOperation {
    fun revokeAccess()
}
