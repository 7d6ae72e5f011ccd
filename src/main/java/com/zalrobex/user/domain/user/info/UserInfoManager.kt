/*
 * Singleton entry point for reading and saving user profile data. It asks
 * SdkUserInfoRepositoryFactory for a repository on every call, and it keeps no state between
 * calls. Reads return the repository's userInfo, which may be null. Writes pass gender, age range
 * and birth year straight through to setInfo.
 */
package com.zalrobex.user.domain.user.info

import android.content.Context

import com.zalrobex.weplansdk.SdkUserInfoRepositoryFactory

@Deprecated("API2 - UserInfo")
object UserInfoManager {

    private fun getUserInfoRepository(context: Context): UserInfoRepository {
        return SdkUserInfoRepositoryFactory.create(context)
    }

    fun getUserInfo(context: Context): UserInfo? {
        return getUserInfoRepository(context).userInfo
    }

    fun setUserInfo(
        context: Context,
        gender: UserGender,
        ageRange: UserAgeRange,
        yearBirth: Int
    ) {
        SdkUserInfoRepositoryFactory.create(context)
            .setInfo(gender, ageRange, yearBirth)
    }

    internal fun syncUserInfo(context: Context, callback: () -> Unit) {
        getUserInfoRepository(context)
    }
}
