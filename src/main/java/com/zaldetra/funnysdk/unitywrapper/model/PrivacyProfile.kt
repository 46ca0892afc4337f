/*
 * Reduces a PeopleAuthResult to the login type, birthday and sex strings that the Unity API
 * exposes.
 */
package com.zaldetra.funnysdk.unitywrapper.model

import com.zaldetra.funnysdk.user.people.bean.PeopleAuthResult

/**
 * privacy model for Unity API
 */
data class PrivacyProfile(
    val platform: String,
    val birthday: String,
    val sex: String
){
    companion object{
        /**
         * A null loginType becomes an empty string, while birthday and sex are taken from
         * privateInfo as they are.
         */
        fun from(peopleAuthResult: PeopleAuthResult): PrivacyProfile {
            return PrivacyProfile(
                peopleAuthResult.loginType ?: "",
                peopleAuthResult.privateInfo.birthday,
                peopleAuthResult.privateInfo.sex
            )
        }
    }
}
