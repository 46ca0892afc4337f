/*
 * Holds correlated_name and identity_token as mutable string properties, both required.
 */
package com.zaldetra.funnysdk.api.bind

class BindAppleIdParam(var correlated_name : String,
                       var identity_token : String){

}
