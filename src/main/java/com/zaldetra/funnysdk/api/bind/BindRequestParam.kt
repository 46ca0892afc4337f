/*
 * Groups chk_code, new_account and password into one mutable, non-null value object.
 */
package com.zaldetra.funnysdk.api.bind

class BindRequestParam  (var chk_code : String,
                         var new_account: String,
                         var password: String) {

}
