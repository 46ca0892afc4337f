/*
 * Holds the id of the linked third-party entry (OauthItemResponse.OauthItems.id) to unbind.
 */
package com.zaldetra.funnysdk.api.bind

class UnBindParam(var id: String) {

}
