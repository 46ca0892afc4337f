/*
 * Holds correlated_name and input_token as mutable string properties, both required.
 */
package com.zaldetra.funnysdk.api.bind

class BindFaceBookParam (var correlated_name : String,
                         var input_token : String){

}
