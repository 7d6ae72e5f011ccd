package com.zalrobex.sdk.core.service

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.zalrobex.sdk.core.SdkSettings
import com.zalrobex.sdk.core.database.sdk.SdkDatabaseHelper
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.WeplanSettings
import com.zalrobex.weplansdk.RefreshAction
import com.zalrobex.weplansdk.RegisteredSdk
import com.zalrobex.weplansdk.SdkTaskType
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.getKpiControllerProvider
import com.zalrobex.weplansdk.getRepositoryProvider
import com.zalrobex.sdk.stats.domain.log.SdkLog
import com.zalrobex.sdk.stats.listener.SnapshotListener
import com.zalrobex.sdk.stats.listener.SnapshotListenerController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * SdkService started as the app starts it: WeplanSettings.initSdk enables the SDK and schedules StartSdkJobService,
 * whose job (SdkRestarter -> SdkInitializer) binds and starts BackService through DataServiceManager; the service goes
 * foreground with its notification and takes the app's requests (SdkSettings) through its messenger, and the errors
 * its CrashReporter catches reach the app's log listener (SnapshotListenerController, registered by initSdk).
 */
@RunWith(RobolectricTestRunner::class)
class SdkServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val jvmCrashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun startProcess() {
        SdkDatabaseHelper.getInstance(app).close()
        TestProcess.start()
    }

    @After
    fun endProcess() {
        RegisteredSdk.end(app) // the service stopped and unbound, the SDK's last writes, its databases and providers dropped
        Thread.setDefaultUncaughtExceptionHandler(jvmCrashHandler) // the SDK's CrashReporter installs its own
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** The app enables the SDK; the job it schedules, run by the phone's JobScheduler, binds and starts the service. */
    private fun startSdkService(): DataServiceManager {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        WeplanSettings.initSdk(app)
        waitFor { app.getRepositoryProvider().getAppRepository().getStatus().isValid() } // stored off the main thread
        waitFor { ServiceManagerProvider.getServiceManager()?.isBound() == true }
        return ServiceManagerProvider.getServiceManager()!!
    }

    @Test
    fun startedServiceRunsInForegroundWithTheSdkNotification() {
        assertTrue(startSdkService().isBound())

        assertEquals(BackService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        val notifications = app.getSystemService(NotificationManager::class.java)
        val shown = notifications.activeNotifications.single()
        assertEquals(27071987, shown.id)
        assertNotNull(notifications.getNotificationChannel(shown.notification.channelId))
    }

    @Test
    fun disableOrderStopsTheServiceAndItsNotification() {
        startSdkService()
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertEquals(listOf(27071987), notifications.activeNotifications.map { it.id })

        WeplanSdk.disable(app) // SdkManager clears the flag, SdkReceiver.disableSdk broadcasts the order to SdkReceiver
        var stopped: Intent? = null
        waitFor { stopped = stopped ?: shadowOf(app).nextStoppedService; stopped != null }

        assertEquals(BackService::class.java.name, stopped?.component?.className)
        assertEquals(emptyList<Int>(), notifications.activeNotifications.map { it.id })
        assertFalse(app.getKpiControllerProvider().screen.isEnabled())
    }

    /** Enabled again after the disable order: the service runs again with its notification. */
    @Test
    fun enableAfterTheDisableOrderStartsTheServiceAgain() {
        startSdkService()
        val notifications = app.getSystemService(NotificationManager::class.java)
        WeplanSdk.disable(app)
        waitFor { notifications.activeNotifications.isEmpty() }

        WeplanSettings.initSdk(app)
        waitFor { notifications.activeNotifications.isNotEmpty() }

        assertEquals(listOf(27071987), notifications.activeNotifications.map { it.id })
    }

    @Test
    fun appRequestsReachTheServiceActionExecutor() {
        startSdkService()
        val refreshed = mutableListOf<SdkTaskType>()
        val marketShare = RefreshAction.MarketShareUpdate.addListener({}) { refreshed.add(it) }
        val apps = RefreshAction.AppsUpdate.addListener({}) { refreshed.add(it) }
        try {
            var answered = 0
            SdkSettings.requestMarquetShare { answered++ }
            SdkSettings.requestAppConsumptionRefresh { answered++ }
            waitFor { answered == 2 && refreshed.size == 2 }

            assertEquals(2, answered)
            assertEquals(setOf(SdkTaskType.MarketShare, SdkTaskType.UpdateApps), refreshed.toSet())
        } finally {
            RefreshAction.MarketShareUpdate.detachListener(marketShare)
            RefreshAction.AppsUpdate.detachListener(apps)
        }
    }

    @Test
    fun anSdkCrashReachesTheAppsLogListener() {
        startSdkService()
        val logs = java.util.concurrent.CopyOnWriteArrayList<SdkLog>() // also the SDK's other logs, from its threads
        val appListener = registeredListener(SdkLog::class.java)
        SnapshotListenerController.addListener(object : SnapshotListener<SdkLog> {
            override val clazz: Class<SdkLog> get() = SdkLog::class.java
            override fun onSnapshotReceived(stat: SdkLog) {
                logs.add(stat)
                appListener.onSnapshotReceived(stat)
            }
        })

        // An exception no one catches on one of the process's threads: the SDK's CrashReporter hands it to the app
        Thread { throw IllegalStateException("lost update") }.apply { start(); join() }
        waitFor { logs.any { it.message == "lost update" } }

        // each SdkInitializer that starts the SDK (SdkRestarter builds one a run) adds its own crash listener to the
        // service manager, so a crash is logged once a start the process has made
        assertEquals("lost update", logs.first { it.message == "lost update" }.exception?.message)
    }

    /** The listener WeplanSettings.initSdk registered for the type (the controller keeps one a type). */
    @Suppress("UNCHECKED_CAST")
    private fun <T> registeredListener(type: Class<T>): SnapshotListener<T> =
        (SnapshotListenerController::class.java.getDeclaredField("listenerMap").apply { isAccessible = true }
            .get(SnapshotListenerController) as Map<Class<*>, SnapshotListener<*>>)[type] as SnapshotListener<T>
}
