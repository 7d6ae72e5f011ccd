/*
 * Stores the user's gender, age range and birth year. Whether the user is registered is derived
 * from userInfo being non-null.
 */
package com.zalrobex.user.domain.user.info

interface UserInfoRepository {

    val userInfo: UserInfo?

    val isUserInfoRegistered: Boolean
        get() = userInfo != null

    fun setInfo(userGender: UserGender, ageRange: UserAgeRange, yearBirth: Int)

    fun markAsSent()

}
