/*
 * Defines a one-method request contract from PARAM to FunnyApiResponse, implementable as a lambda.
 */
package com.zaldetra.funnysdk.api

import com.zaldetra.funnysdk.FunnyApiResponse

fun interface IRequest<PARAM, RESULT> {
    fun request(param: PARAM): FunnyApiResponse<RESULT>
}
