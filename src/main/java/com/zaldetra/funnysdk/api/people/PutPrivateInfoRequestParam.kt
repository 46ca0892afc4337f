/*
 * Holds mutable sex and birthday strings as one request parameter.
 */
package com.zaldetra.funnysdk.api.people

class PutPrivateInfoRequestParam(var sex: String, var birthday: String)
