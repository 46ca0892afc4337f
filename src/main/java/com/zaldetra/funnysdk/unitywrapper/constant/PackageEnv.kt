/*
 * Gives each package build kind a numeric code: release, internal test or invitation test.
 */
package com.zaldetra.funnysdk.unitywrapper.constant

enum class PackageEnv(val code: Int) {

    /**
     * 正式包
     */
    Release(1),
    /**
     * 内测包
     */
    Internal(2),
    /**
     * 邀测包
     */
    Invitation(3)
}
