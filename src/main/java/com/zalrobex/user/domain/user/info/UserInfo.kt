package com.zalrobex.user.domain.user.info

/**
 * What the user told about themselves, and whether it has been sent.
 */
interface UserInfo {
    val gender: UserGender
    val ageRange: UserAgeRange
    /**
     * Year of birth; 0 or less when unknown.
     */
    val ageBirth: Int

    fun hasBeenSent(): Boolean
}
