/*
 * Holds one friend flag that reports a bot friendship status.
 */
package com.zaldetra.funnysdk.unitywrapper.model

data class BotFriendshipStatus(
    val friendFlag: Boolean
)
