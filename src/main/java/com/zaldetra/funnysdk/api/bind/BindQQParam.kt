/*
 * Wraps a single mutable, non-null access_token string as a parameter object.
 */
package com.zaldetra.funnysdk.api.bind

class BindQQParam (var access_token : String) {

}
