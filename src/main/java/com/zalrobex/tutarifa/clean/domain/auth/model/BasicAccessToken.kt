/*
 * Describes an access token and its refresh token. hasExpired delegates to expireTime.isBeforeNow,
 * so expiry is decided by that date.
 */
package com.zalrobex.tutarifa.clean.domain.auth.model

import com.zalrobex.utils.date.WeplanDate

interface BasicAccessToken {
    val type: String?
    val token: String?
    val refreshToken: String?
    
    val expireTime: WeplanDate

    fun hasExpired(): Boolean = expireTime.isBeforeNow()
}
