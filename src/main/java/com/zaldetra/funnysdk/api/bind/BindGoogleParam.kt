/*
 * Holds correlated_name, id_token and email as mutable, non-null string properties.
 */
package com.zaldetra.funnysdk.api.bind

class BindGoogleParam(var correlated_name : String,
                      var id_token : String,
                      var email : String) {

}
