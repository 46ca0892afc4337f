/*
 * Lists OAuth items; the list defaults to empty and each nickname to an empty string.
 */
package com.zaldetra.funnysdk.api.bind

class OauthItemResponse(
        val oauth_items: List<OauthItems> = listOf()
) {
    class OauthItems(
            val id: String,
            val category: Int,
            val bind: Boolean,
            val nickname: String = ""
    )
}
