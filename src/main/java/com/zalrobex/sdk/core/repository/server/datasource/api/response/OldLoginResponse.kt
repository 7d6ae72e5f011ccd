/*
 * Decodes a token reply into TokenInfo, keeping the raw token, type, expiry and refresh token as
 * Gson fills them.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.TokenInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OldLoginResponse: TokenInfo {

    @SerializedName(SerializationNames.TOKEN)
    @Expose
    val accessToken: String? = null

    /**
     * Read from expiresAt. With the key absent it stays 0, and getExpireTime then wraps 0.
     */
    @SerializedName(SerializationNames.EXPIRE_TIME)
    @Expose
    val expireTimeInMillis: Long = 0L

    @SerializedName(SerializationNames.REFRESH_TOKEN)
    @Expose
    val rawRefreshToken: String? = null

    @SerializedName(SerializationNames.TOKEN_TYPE)
    @Expose
    val rawType: String? = null

    /**
     * Not part of TokenInfo; these are plain accessors for the type and the token.
     */
    fun getType(): String? {
        return rawType
    }

    fun getToken(): String? {
        return accessToken
    }

    override fun getExpireTime(): WeplanDate {
        return WeplanDate(expireTimeInMillis)
    }

    override fun getRefreshToken(): String? {
        return rawRefreshToken
    }

    /**
     * Declared as const so that the names can be used inside the SerializedName annotations above.
     */
    object SerializationNames {
        const val TOKEN = "accessToken"
        const val TOKEN_TYPE = "tokenType"
        const val EXPIRE_TIME = "expiresAt"
        const val REFRESH_TOKEN = "refreshToken"
    }
}
