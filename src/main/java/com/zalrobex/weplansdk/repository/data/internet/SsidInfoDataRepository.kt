/*
 * Caches the Wi-Fi provider for each SSID in SQLite and fetches it from the API when the row is
 * missing or expired. getBySsid only reads: it purges expired rows when it meets one, but never
 * calls the API. checkBySsid is the only path that requests data, gated by isExtraDataValid and a
 * single in-flight flag. ProviderApiResponse writes the result, using the normal lifetime on
 * success and an unknown provider with a shorter, capped lifetime on error; only the success path
 * notifies the listener. updateExpireCache stores new lifetimes in preferences and wipes the table
 * whenever either one changes.
 */
package com.zalrobex.weplansdk.repository.data.internet

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.api.model.WifiProviderResponse
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.repository.SsidInfoRepository
import com.zalrobex.weplansdk.repository.data.internet.datasource.SqliteSsidInfoDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import kotlin.math.min

class SsidInfoDataRepository(
    private val sqliteSsidInfoDataSource: SqliteSsidInfoDataSource,
    private val sdkDataApiCalls: SdkDataApiCalls,
    private val listener: SsidInfoListener,
    private val preferencesManager: PreferencesManager,
    private val isExtraDataValid: () -> Boolean)
: SsidInfoRepository {

    companion object {
        private const val KEY_WIFI_PROVIDER_EXPIRE_TIME = "wifiProviderExpireTime"
        private const val KEY_WIFI_PROVIDER_UNKNOWN_EXPIRE_TIME = "wifiProviderUnknownExpireTime"
    }

    /**
     * Set before a request is sent and cleared in both response callbacks; while it is true,
     * checkBySsid sends no further request for any SSID.
     */
    private var ongoingPetition: Boolean = false

    override fun getBySsid(ssid: String): SsidInfoReadable {
        val ssidInfoReadable =  findSsidInfo(ssid)

        // The expired record found here is still returned below, even though its row has just been
        // purged.
        if (exists(ssidInfoReadable) && isExpired(ssidInfoReadable)) {
            sqliteSsidInfoDataSource.deleteExpired()
        }

        // With no row, the fallback's expiresAt is the moment of creation, so callers never
        // receive null.
        return ssidInfoReadable  ?: UnknownSsidInfo(ssid)
    }

    override fun checkBySsid(ssid: String) {
        if (isExtraDataValid()) {
            val ssidInfoReadable = findSsidInfo(ssid)

            if (!exists(ssidInfoReadable) || isExpired(ssidInfoReadable)) {
                requestProviderInfo(ssid)
            }
        }
    }

    override fun updateExpireCache(expireTimeInMillis: Long, unknownExpireTime: Long) {
        // With the defaults stored, calling with 86400000 and 43200000 does nothing; any other
        // pair saves both values and clears every row, so entries are refetched under the new
        // lifetimes.
        if (isExpireTimeChanged(expireTimeInMillis, unknownExpireTime)) {
            preferencesManager.saveLongPreference(KEY_WIFI_PROVIDER_EXPIRE_TIME, expireTimeInMillis)
            preferencesManager.saveLongPreference(KEY_WIFI_PROVIDER_UNKNOWN_EXPIRE_TIME, unknownExpireTime)
            sqliteSsidInfoDataSource.clear()
        }
    }

    private fun isExpireTimeChanged(expireTimeInMillis: Long, unknownExpireTime: Long) =
        getExpireTimeInMillis() != expireTimeInMillis || getUnknownExpireTimeInMillis() != unknownExpireTime

    // Defaults to one day
    private fun getExpireTimeInMillis() =
        preferencesManager.getLongPreference(KEY_WIFI_PROVIDER_EXPIRE_TIME, 86400000L)

    // Defaults to twelve hours
    private fun getUnknownExpireTimeInMillis() =
        preferencesManager.getLongPreference(KEY_WIFI_PROVIDER_UNKNOWN_EXPIRE_TIME, 43200000L)

    private fun findSsidInfo(ssid: String): SsidInfo? {
        return sqliteSsidInfoDataSource.getBySsidName(ssid)
    }

    /**
     * A null record or a null expiresAt counts as expired, which makes checkBySsid request data.
     */
    private fun isExpired(ssidInfoReadable: SsidInfoReadable?) =
        ssidInfoReadable?.expiresAt?.isBeforeNow() ?: true

    interface SsidInfoListener {
        fun onNewSsidSaved(ssidInfo: SsidInfoReadable?)
    }

    private inner class ProviderApiResponse(private val ssid: String) : WrapperApi.ApiResponse {
        override fun onSuccessfulResponse(response: Any?) {
            saveResponse(response as WifiProviderResponse?)
        }

        fun saveResponse(response: WifiProviderResponse?) {
            // A null response or missing fields fall back to UNKNOWN_PROVIDER and 0; the expiry is
            // now plus the stored lifetime, for example now + 86400000 with the default.
            val ssidInfo = SsidInfo().invoke(ssid,
                response?.ispName?: WifiSsidIdentifier.UNKNOWN_PROVIDER,
                response?.idIpRange?: 0,
                WeplanDate().millis + getExpireTimeInMillis()
            ) as SsidInfoReadable

            sqliteSsidInfoDataSource.save(ssidInfo)

            listener.onNewSsidSaved(ssidInfo)

            ongoingPetition = false
        }

        override fun onError(code: Int, message: String?) {
            saveUnknownProvider()
            ongoingPetition = false

        }

        private fun saveUnknownProvider() {
            // For example, a stored 172800000 is cut to 86400000, which keeps the toInt() below
            // well inside the Int range.
            val expireTimeInMillis = min(getUnknownExpireTimeInMillis(), 86400000L)//1 day max


            sqliteSsidInfoDataSource.save(SsidInfo().invoke(
                ssid,
                WifiSsidIdentifier.UNKNOWN_PROVIDER,
                0,
                WeplanDate().plusMillis(expireTimeInMillis.toInt()).millis
            ) as SsidInfoReadable)
        }
    }

    private fun exists(ssidInfoReadable: SsidInfoReadable?) = ssidInfoReadable != null

    private fun requestProviderInfo(ssid: String) {
        if (!ongoingPetition) {
            ongoingPetition = true
            // The call runs in the background; its outcome reaches the database only through the
            // ProviderApiResponse callbacks.
            sdkDataApiCalls.getWifiProviderInfo()
                .listening(ProviderApiResponse(ssid))
                .inBackground()
        }
    }

    private class UnknownSsidInfo(private val ssid: String): SsidInfoReadable {
        override val expiresAt: WeplanDate = WeplanDateUtils.now()
        override val wifiSsid: String = ssid
    }

}
