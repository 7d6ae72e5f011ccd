/*
 * Runs pings against a random configured URL, one at a time and only after a ban period has passed
 * since the last successful ping. lastPingDate is taken from the stored ping or, when there is
 * none, set one ban period in the past. Settings are cached in memory, and writes reach the holder
 * in the background.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

class PingManager(
    private val pingAcquisitionDataSource: SampleFactory<out PingResult>,
    private val pingSettingsDataSource: Holder<out WebTestSettings>,
    pingDataSource: PingKpiRepository<DatedSample>
) : PingRunner {

    private var cachedSettings: WebTestSettings? = null

    @Volatile
    private var pingInProgress: Boolean = false

    private var lastPingDate: WeplanDate

    init {
        lastPingDate = pingDataSource.getPing()?.timestamp ?: WeplanDateUtils.now().minusMinutes(getSettings().getBanTimeInMinutes())
    }

    override fun findEntry(pingSettings: WebTestSettings): PingResult? {
        // An empty URL list returns null before the in-progress flag is touched.
        val url = pingSettings.getUrlList().randomOrNull() ?: return null
        val count = pingSettings.getCount()
        val defaultInterval = pingSettings.getIntervalInSeconds()

        return if(tryStartPing()) {
            val result = if(isReady()) {
                pingAcquisitionDataSource.createSample(url, count, defaultInterval)
            } else {
                Logger.Log.tag("Ping").info("Ping banned")
                null
            }
            // Only a non-null result restarts the ban window.
            result?.let {
                lastPingDate = WeplanDateUtils.now()
            }
            pingInProgress = false
            result
        } else {
            Logger.Log.tag("Ping").info("Ping skipped due to ping already in progress")
            null
        }.let { pingResult ->
            if(pingSettings.saveRecords()) pingResult
            else pingResult?.snapshot()
        }
    }

    /**
     * A null from the holder is cached as null, so the default is returned and the holder is asked
     * again on the next call.
     */
    @Synchronized override fun getSettings(): WebTestSettings = cachedSettings ?: pingSettingsDataSource.get().apply {
        this@PingManager.cachedSettings = this
    } ?: WebTestSettings.DefaultWebTestSettings

    @Synchronized
    override fun setSettings(settings: WebTestSettings) {
        this@PingManager.cachedSettings = settings
        doAsync {
            pingSettingsDataSource.set(settings)
        }
    }

    @Synchronized
    private fun tryStartPing(): Boolean {
        if (pingInProgress) return false
        pingInProgress = true
        return true
    }

    override fun isReady(): Boolean {
        // Example: with a 5 minute ban and the last ping at 10:00, pings are ready only after
        // 10:05.
        return lastPingDate.plusMinutes(getSettings().getBanTimeInMinutes()).isBeforeNow()
    }
}
