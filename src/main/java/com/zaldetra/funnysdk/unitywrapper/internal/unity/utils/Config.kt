/*
 * Reads the environment code once from the activity's manifest metadata; any code other than
 * Release counts as sandbox.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity.utils

import com.unity3d.player.UnityPlayer
import com.zaldetra.funnysdk.unitywrapper.constant.PackageEnv
import com.zaldetra.funnysdk.utils.ParcelUtils

val packageEvn: Int by lazy {
    Integer.parseInt(ParcelUtils.getMetaData(UnityPlayer.currentActivity,"com.zaldetra.funnysdk.ENV"))
}
val isSandBox by lazy {
    packageEvn != PackageEnv.Release.code
}
