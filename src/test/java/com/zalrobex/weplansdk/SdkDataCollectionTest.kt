package com.zalrobex.weplansdk

import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.SystemClock
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.BatteryStatusEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.MobilitySnapshotEntity
import com.zalrobex.tutarifa.TestServer
import com.zalrobex.weplansdk.RegisteredSdk.waitFor
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The SDK's data collection, with a registered, opted-in SDK account: a KPI enabled as KpiSyncCoordinator enables
 * it, fed by its detectors from Robolectric's broadcasts and shadows, and the row it stores in weplan_sdk.db read
 * back through the SDK's repository.
 */
@RunWith(RobolectricTestRunner::class)
class SdkDataCollectionTest {

    companion object {
        @BeforeClass @JvmStatic fun useServer() { TestServer.use() }
        @AfterClass @JvmStatic fun releaseServer() = TestServer.release()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun register() = RegisteredSdk.start(app)

    @After
    fun end() = RegisteredSdk.end(app)

    private fun <T> stored(read: () -> List<T>): List<T> {
        waitFor { read().isNotEmpty() }
        return read()
    }

    @Test
    fun batteryReadingsAreStoredAsTheHourBatteryStatus() {
        val battery = app.getKpiControllerProvider().battery
        battery.enable()
        val detector = app.getEventDetectorProvider().getServiceStateDetector()
        val reading = detector.addListener { } // the battery detector runs while it has listeners
        val starts = mutableListOf<PowerEvent>()
        val listener = PowerEventTracker.addListener { starts.add(it) }
        batteryChanged(level = 80)
        PowerEventTracker.reportPowerOn() // the SDK's start: one of the battery KPI's events
        waitFor { starts.size == 1 }
        batteryChanged(level = 70)
        PowerEventTracker.reportPowerOn()
        waitFor { starts.size == 2 }
        PowerEventTracker.detachListener(listener)
        detector.detachListener(reading)

        @Suppress("UNCHECKED_CAST")
        val repository = app.getRepositoryProvider().getBatteryRepository() as BatteryKpiRepository<BatteryStatusEntity>
        val row = stored { repository.getByRange(0, System.currentTimeMillis() + 3_600_000) }.single()
        battery.disable()
        assertEquals(app.getSdkAccount().defaultSubscription.relationLinePlanId, row.relationLinePlanId)
        assertEquals(80, row.subscriptionIndex) // battery at the start
        assertEquals(70, row.simSlotIndex) // battery at the end
        assertEquals(70, row.connectionCount) // lowest battery
    }

    @Test
    fun wifiScanResultsAreStoredAsAScanWifiSnapshot() {
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(listOf(ScanResult().apply {
            SSID = "HomeNet"; BSSID = "00:11:22:33:44:55"; level = -61; frequency = 2437; capabilities = "[WPA2-PSK-CCMP]"
            timestamp = SystemClock.elapsedRealtime() * 1000
        }))
        val scanWifi = app.getKpiControllerProvider().scanWifi
        scanWifi.enable()

        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))

        val repository = app.getRepositoryProvider().getMobilityRepository()
        val cells = stored { repository.getByRange(0, System.currentTimeMillis() + 60_000) }.single().cells
        scanWifi.disable()
        assertEquals(listOf("00:11:22:33:44:55" to -61), cells.map { it.bssid to it.rssi })
    }

    @Test
    fun theSdkStartIsStoredAsAMobilityChange() {
        val mobility = app.getKpiControllerProvider().mobility
        mobility.enable()

        PowerEventTracker.reportPowerOn() // as KpiSyncCoordinator.start reports the SDK's start

        val repository = app.getRepositoryProvider().getMobilitySnapshotRepository()
        val change = stored { repository.getByRange(0, System.currentTimeMillis() + 60_000) }.single() as MobilitySnapshotEntity
        mobility.disable()
        assertEquals(DetectedActivity.UNINITIALIZED, change.signalLevel) // before: the SDK was off
        assertEquals(DetectedActivity.UNKNOWN, change.lastSignalLevel) // after: on, activity not known yet
    }

    private fun batteryChanged(level: Int) {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300))
        waitFor { true }
    }
}
