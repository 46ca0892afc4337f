/*
 * Callback through which a PeopleAuthResult is delivered to the caller.
 */
package com.zaldetra.funnysdk.user.people.callback

import com.zaldetra.funnysdk.user.people.bean.PeopleAuthResult

interface IPeopleApiCallBack {
    fun onData(peopleAuthResult: PeopleAuthResult)
}
