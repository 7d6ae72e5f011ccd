package com.zalrobex.weplansdk

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import com.zalrobex.sdk.core.database.sdk.SdkDatabaseHelper
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.BatteryStatusEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.MobilitySnapshotEntity
import com.zalrobex.utils.date.WeplanDateUtils
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The SDK's data collection: a KPI enabled as KpiSyncCoordinator enables it, its event detector fed by Robolectric's
 * shadows, the detector's event handed to the KPI as KpiSyncCoordinator.dispatchEvent does, and the row it stores in
 * weplan_sdk.db read back through the SDK's repository.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkDataCollectionTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun dropSdkSingletons() {
        SdkDatabaseHelper.getInstance(app).close()
        listOf(SdkProvider to "sdkInstance", SdkProvider4 to "provider", SdkRepositoryProvider4 to "instance",
            SimManagerProvider to "instance").forEach { (holder, field) ->
            holder.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(holder, null)
        }
    }

    /** A device's TelephonyManager makes one per SIM; Robolectric's returns only those registered with it. */
    @Before
    fun telephonyPerSim() {
        val telephony = app.getSystemService(TelephonyManager::class.java)
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(app.getSdkAccount().defaultSubscription.subscriptionId, telephony)
    }

    @Test
    fun batteryReadingsAreStoredAsTheHourBatteryStatus() {
        val detector = app.getEventDetectorProvider().getServiceStateDetector()
        val battery = app.getKpiControllerProvider().battery
        battery.enable()
        val listener = detector.addListener { } // the first listener starts the detector's receiver
        batteryChanged(level = 80, status = BatteryManager.BATTERY_STATUS_DISCHARGING)
        battery.onChanged(detector.currentData)
        batteryChanged(level = 70, status = BatteryManager.BATTERY_STATUS_DISCHARGING)
        battery.onChanged(detector.currentData)
        detector.detachListener(listener)

        @Suppress("UNCHECKED_CAST")
        val stored = (app.getRepositoryProvider().getBatteryRepository() as BatteryKpiRepository<BatteryStatusEntity>)
            .getByRange(0, System.currentTimeMillis() + 3_600_000)
        val row = stored.single()
        assertEquals(app.getSdkAccount().defaultSubscription.relationLinePlanId, row.relationLinePlanId)
        assertEquals(80, row.subscriptionIndex) // battery at the start
        assertEquals(70, row.simSlotIndex) // battery at the end
        assertEquals(70, row.connectionCount) // lowest battery
    }

    @Test
    fun wifiScanResultsAreStoredAsAScanWifiSnapshot() {
        val wifi = app.getSystemService(WifiManager::class.java)
        shadowOf(wifi).setScanResults(listOf(ScanResult().apply {
            SSID = "HomeNet"; BSSID = "00:11:22:33:44:55"; level = -61; frequency = 2437; capabilities = "[WPA2-PSK-CCMP]"
            timestamp = SystemClock.elapsedRealtime() * 1000
        }))
        val detector = app.getEventDetectorProvider().getWifiScanDetector()
        val scans = mutableListOf<WifiScanSnapshot2>()
        val listener = detector.addListener { scans.add(it) } // the first listener starts the detector's receiver
        val scanWifi = app.getKpiControllerProvider().scanWifi
        scanWifi.enable()

        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        waitFor { scans.isNotEmpty() }
        detector.detachListener(listener)
        scanWifi.onChanged(scans.single())

        val stored = app.getRepositoryProvider().getMobilityRepository().getByRange(0, System.currentTimeMillis() + 60_000)
        val cells = stored.single().cells
        assertEquals(listOf("00:11:22:33:44:55" to -61), cells.map { it.bssid to it.rssi })
    }

    @Test
    fun theSdkStartIsStoredAsAMobilityChange() {
        val powerEvents = mutableListOf<PowerEvent>()
        val listener = PowerEventTracker.addListener { powerEvents.add(it) }
        val mobility = app.getKpiControllerProvider().mobility
        mobility.enable()

        PowerEventTracker.reportPowerOn() // as KpiSyncCoordinator.start reports the SDK's start
        waitFor { powerEvents.isNotEmpty() }
        PowerEventTracker.detachListener(listener)
        mobility.onChanged(powerEvents.single())

        val stored = app.getRepositoryProvider().getMobilitySnapshotRepository().getByRange(0, System.currentTimeMillis() + 60_000)
        val change = stored.single() as MobilitySnapshotEntity
        assertEquals(DetectedActivity.UNINITIALIZED, change.signalLevel) // before: the SDK was off
        assertEquals(DetectedActivity.UNKNOWN, change.lastSignalLevel) // after: on, activity not known yet
    }

    @Test
    fun aCallIsStoredAsAPhoneCall() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val calls = app.getKpiControllerProvider().phoneCall
        calls.enable()
        val subscription = app.getSdkAccount().defaultSubscription

        calls.onChanged(callEvent(subscription, TelephonyManager.CALL_STATE_RINGING, "600000000"))
        calls.onChanged(callEvent(subscription, TelephonyManager.CALL_STATE_OFFHOOK, "600000000"))
        calls.onChanged(callEvent(subscription, TelephonyManager.CALL_STATE_IDLE, ""))

        val call = app.getRepositoryProvider().getCellSnapshotSource().getByRange(0, System.currentTimeMillis() + 60_000).single()
        assertEquals(CallType.INCOMING, call.type)
        assertEquals("600000000", call.phoneNumber)
    }

    /**
     * A call state as CallStateEventDetector posts it. (The detector itself listens only to the SIMs of a registered
     * SDK account, which this test has none of.)
     */
    private fun callEvent(subscription: SdkSubscription, state: Int, number: String) = object : NetworkPlanProvider {
        private val date = WeplanDateUtils.now()
        override fun getDate() = date
        override fun getCellInfo() = subscription
        override fun getNetworkPlan() = CallState.callStateFrom(state, number)
    }

    /** The detectors post off the main thread: idle the main looper until the condition holds (at most 5 s). */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private fun batteryChanged(level: Int, status: Int) {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
