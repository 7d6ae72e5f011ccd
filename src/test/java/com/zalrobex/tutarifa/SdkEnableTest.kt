package com.zalrobex.tutarifa

import android.Manifest
import android.app.job.JobScheduler
import android.content.Context
import android.content.pm.ShortcutManager
import android.os.Looper
import com.zalrobex.sdk.core.service.StartSdkJobService
import com.zalrobex.sdk.stats.view.dashboard.DashboardStatsActivity
import com.zalrobex.weplansdk.WeplanSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The SDK enabled the way AppWePlan.onCreate does it: WeplanSettings.initSdk -> WeplanSdk...enable() -> SdkManager
 * stores the enabled flag and, with a location permission held, SdkReceiver.startSdk broadcasts the start order,
 * which SdkReceiver turns into the SDK's restart job; the statistics' start adds the dashboard's shortcut.
 */
@RunWith(RobolectricTestRunner::class)
class SdkEnableTest {

    @After
    fun removeSdkListeners() = AppSnapshotListeners.remove()

    @Test
    fun initSdkStoresEnabledAndSchedulesSdkStartJob() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

        WeplanSettings.initSdk(app)

        val jobScheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val deadline = System.currentTimeMillis() + 20_000
        val sdkStart = { jobScheduler.allPendingJobs.singleOrNull { it.service.className == StartSdkJobService::class.java.name } }
        while (sdkStart() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        assertTrue(WeplanSdk.isEnabled(app))
        assertTrue(sdkStart()!!.isPeriodic)
        // the statistics' start (SdkStats.init, from the SDK's provider) adds the dashboard's launcher shortcut
        assertTrue(app.getSystemService(ShortcutManager::class.java).dynamicShortcuts
            .any { it.intent!!.component!!.className == DashboardStatsActivity::class.java.name })
    }
}
