/*
 * Immutable setup values for the native SDK: app id, mainland flag, env code and web URL.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.model

class NativeConfig(
    val appID:String,
    val mainland: Boolean,
    val env: Int,
    val webURL: String
) {
}
