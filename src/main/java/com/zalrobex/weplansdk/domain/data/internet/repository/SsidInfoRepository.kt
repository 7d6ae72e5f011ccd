/*
 * Looks up and checks cached Wi-Fi SSID details, with expiry lengths that updateExpireCache can
 * change.
 */
package com.zalrobex.weplansdk.domain.data.internet.repository

import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable

interface SsidInfoRepository {

    companion object {
        /**
         * 86,400,000 ms. The unknown-SSID default is half of that, 43,200,000 ms, and the
         * unknown-SSID maximum equals this value.
         */
        const val DEFAULT_SSID_INFO_EXPIRE_TIME_IN_MILLIS = 24 * 60 * 60 * 1000L // One day in ms
        const val DEFAULT_UNKNOWN_SSID_INFO_EXPIRE_TIME_IN_MILLIS = 12 * 60 * 60 * 1000L // Half day in ms
        const val MAX_UNKNOWN_SSID_INFO_EXPIRE_TIME_IN_MILLIS = 24 * 60 * 60 * 1000L // One day in ms
    }

    fun getBySsid(ssid: String): SsidInfoReadable

    fun checkBySsid(ssid: String)

    fun updateExpireCache(expireTimeInMillis: Long, unknownExpireTime: Long)
}
