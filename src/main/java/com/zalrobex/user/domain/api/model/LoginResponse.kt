/*
 * Gson model of the login reply that supplies the access token, refresh token and token type as
 * the BasicAccessToken fields, and turns the raw expiry number into a new WeplanDate each time
 * expireTime is read.
 */
package com.zalrobex.user.domain.api.model

import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.utils.date.WeplanDate
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class LoginResponse : BasicAccessToken {
    object SerializationNames {
        const val TOKEN = "accessToken"
        const val REFRESH_TOKEN = "refreshToken"
        const val EXPIRE_TIME = "expiresAt"
        const val TOKEN_TYPE = "tokenType"
    }

    @SerializedName(SerializationNames.TOKEN) @Expose
    override val token: String? = null

    @SerializedName(SerializationNames.REFRESH_TOKEN) @Expose
    override val refreshToken: String? = null

    /**
     * Stays 0 when the reply has no expiresAt, so expireTime then wraps 0.
     */
    @SerializedName(SerializationNames.EXPIRE_TIME) @Expose
    private val expireTimeMillis: Long = 0

    @SerializedName(SerializationNames.TOKEN_TYPE) @Expose
    override val type: String? = null

    override val expireTime: WeplanDate
        get() = WeplanDate(expireTimeMillis)

}
