/*
 * Listens for location updates and asks the Wi-Fi scan detector to refresh when a fix is less
 * accurate than the configured maximum and the last scan status is past the ban time. start
 * attaches the listener and stop detaches it, so automatic scans happen only between those calls;
 * triggerWifiScan can also be called directly. Both limits are read from settings on every check,
 * so changes apply without a restart. Exceptions in start, stop and scanning are reported to the
 * host app instead of being thrown.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

class ScanWifiEventTrigger(context: Context) : Lifecycle {

    private val eventSource by lazy { context.getEventDetectorProvider().getSimDetector() }
    private val wifiScanSource by lazy { context.getEventDetectorProvider().getWifiScanDetector() }
    private val eventRepository by lazy { context.getRepositoryProvider().getLocationSettingsRepository() }
    private val snapshotSource by lazy { context.getRepositoryProvider().getScanWifiKpiSettingsHolder() }
    private val maxAccuracy: Int get() = eventRepository.getLocationSettings().maxAccuracy
    private val forceScanWifiBanTimeInMillis: Long get() = snapshotSource.getSnapshot().getForceScanWifiBanTimeInMillis()

    private fun canRequestWifiScan(): Boolean {
        val lastStatus = wifiScanSource.latestStatus
        // With a ban of 60000 ms, a status at 30000 ms elapsed blocks the scan and one at 60001 ms
        // allows it; with no status yet, a scan is always allowed.
        return lastStatus == null || lastStatus.elapsedTimeInMillis > forceScanWifiBanTimeInMillis
    }

    private fun isBadAccuracy(holder: LocationHolder): Boolean {
        return holder.location.accuracy > maxAccuracy
    }

    private val locationListener = object : NamedSource<LocationHolder> {
        override fun notifyError(error: SdkError) {}

        override fun emit(holder: LocationHolder) {
            // A scan is wanted only for poor accuracy, so a good fix or an active ban skips it;
            // the log message evaluates both checks again.
            if (!isBadAccuracy(holder) || !canRequestWifiScan()) {
                Logger.info("Not triggering wifiScan: badAccuracy: ${isBadAccuracy(holder)}, canRequestWifiScan: ${canRequestWifiScan()}")
                return
            }

            triggerWifiScan()
        }
    }

    override fun start() {
        try {
            Logger.info("Enabling ScanWifi Trigger")
            eventSource.attachListener(locationListener)
        } catch (exception: Exception) {
            StatsManager.notifyHostApp("Error enabling ScanWifiEventTrigger", exception)
        }
    }

    fun triggerWifiScan() {
        try {
            Logger.info("Triggering wifiScan")
            LogManager.info("Triggering wifiScan").saveToDatabase("WifiScan", WeplanDateUtils.formatDateTime(WeplanDateUtils.now()))
            wifiScanSource.refresh()
        } catch (exception: Exception) {
            StatsManager.notifyHostApp("Error triggering ScanWifiEventTrigger", exception)
        }
    }

    override fun stop() {
        try {
            Logger.info("Disabling ScanWifi Trigger")
            eventSource.detachListener(locationListener)
        } catch (exception: Exception) {
            StatsManager.notifyHostApp("Error disabling ScanWifiEventTrigger", exception)
        }
    }
}
