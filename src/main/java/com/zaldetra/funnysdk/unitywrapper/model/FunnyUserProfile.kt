/*
 * Flattens an SDK FunnyProfile into a snake_case data class for the Unity side, in which every
 * field is a non-null String.
 */
package com.zaldetra.funnysdk.unitywrapper.model

import com.zaldetra.funnysdk.FunnyProfile

data class FunnyUserProfile (
    val user_id:String,
    val display_name:String,
    val picture_url:String,
    val status_message:String,
    val amr:String,
    val account:String,
    val platform:String
){
    companion object{
        /**
         * A null source field becomes an empty string, pictureUrl is turned into text with
         * toString, and displayName is passed through unchanged.
         */
        fun convertFunnyProfile(profile:FunnyProfile):FunnyUserProfile{
            return FunnyUserProfile(
                profile.userId ?: "",
                profile.displayName,
                profile.pictureUrl?.toString() ?: "",
                profile.statusMessage ?: "",
                profile.amr ?: "",
                profile.account ?: "",
                profile.platform ?: ""
            )
        }
    }
}
