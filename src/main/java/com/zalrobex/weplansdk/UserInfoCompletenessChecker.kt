/*
 * Reports true only when stored user info exists, has not yet been sent, and has a known gender, a
 * known age range or a positive birth value.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.user.domain.user.info.UserAgeRange
import com.zalrobex.user.domain.user.info.UserGender
import com.zalrobex.user.domain.user.info.UserInfoManager

internal class UserInfoCompletenessChecker(private val context: Context) : BooleanCheck {
    override fun isSupported(): Boolean {
            val userInfo = UserInfoManager.getUserInfo(context)
            return userInfo != null && !userInfo.hasBeenSent()
                    && (userInfo.gender != UserGender.Unknown
                    || userInfo.ageRange != UserAgeRange.Unknown
                    || userInfo.ageBirth > 0)
        }
}
