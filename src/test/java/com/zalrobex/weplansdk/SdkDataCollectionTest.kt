package com.zalrobex.weplansdk

import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.telephony.TelephonyManager
import com.zalrobex.sdk.core.database.sdk.SdkDatabaseHelper
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.BatteryStatusEntity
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

    private fun batteryChanged(level: Int, status: Int) {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
