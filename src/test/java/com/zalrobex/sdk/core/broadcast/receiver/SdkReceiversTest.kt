package com.zalrobex.sdk.core.broadcast.receiver

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import com.zalrobex.sdk.core.view.notification.getServiceNotificationController
import com.zalrobex.tutarifa.WeplanSettings
import com.zalrobex.weplansdk.SdkManager
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.WeplanSdkCallback
import com.zalrobex.weplansdk.getRepositoryProvider
import com.zalrobex.weplansdk.init.InitError
import com.zalrobex.weplansdk.init.WeplanSdkException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.zalrobex.tutarifa.TestProcess

/** The SDK's receivers: SdkReceiver's disable order, BootReceiver, RemoveNotificationReceiver and HostReceiver. */
@RunWith(RobolectricTestRunner::class)
class SdkReceiversTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startProcess() {
        TestProcess.reset()
    }

    /** The SDK keeps its repositories, service manager, notification controller and init callback per process (with the context). */
    @After
    fun endProcess() = TestProcess.reset()

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun sdkStartScheduled() = app.getSystemService(JobScheduler::class.java).allPendingJobs.isNotEmpty()

    @Test
    fun disableOrderUnbindsTheSdkService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        WeplanSettings.initSdk(app)
        val notifications = app.getSystemService(NotificationManager::class.java)
        waitFor { notifications.activeNotifications.isNotEmpty() } // the scheduled job bound the service: its notification

        WeplanSdk.disable(app) // SdkManager clears the flag, SdkReceiver.disableSdk broadcasts the order to SdkReceiver
        waitFor { notifications.activeNotifications.isEmpty() } // unbound, the phone destroys the service

        assertFalse(WeplanSdk.isEnabled(app))
        assertEquals(emptyList<Int>(), notifications.activeNotifications.map { it.id })
    }

    @Test
    fun bootCompletedReachesTheSdkBootReceiverWhichStartsNothing() {
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName)
        val receivers = app.packageManager.queryBroadcastReceivers(boot, 0).map { it.activityInfo.name }
        assertTrue(receivers.toString(), BootReceiver::class.java.name in receivers)

        BootReceiver().onReceive(app, boot)
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(shadowOf(app).nextStartedService)
        assertFalse(sdkStartScheduled())
    }

    @Test
    fun removeNotificationBroadcastRecreatesTheServiceChannelSilent() {
        val notifications = app.getSystemService(NotificationManager::class.java)
        val channelId = app.getServiceNotificationController().getChannelId()
        notifications.createNotificationChannel(NotificationChannel(channelId, "General", NotificationManager.IMPORTANCE_HIGH))

        app.sendBroadcast(RemoveNotificationReceiver.createRemoveIntent(app))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(NotificationManager.IMPORTANCE_NONE, notifications.getNotificationChannel(channelId).importance)
    }

    @Test
    fun hostReceiverHandsInitResultToTheAppsCallback() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        var inits = 0
        var error: WeplanSdkException? = null
        WeplanSdk.withContext(app).withClientId("client-1").withClientSecret("secret-1")
            .listening(object : WeplanSdkCallback {
                override fun onSdkInit() { inits++ }
                override fun onSdkError(exception: WeplanSdkException) { error = exception }
            }).enable()
        waitFor(::sdkStartScheduled)

        // The SDK keeps the first client id it was given (sdk_config's first row).
        val clientId = app.getRepositoryProvider().getAppRepository().getStatus().getKey()
        HostReceiver.sendOk(app, "other-client") // another app's result: ignored
        HostReceiver.sendOk(app, clientId)
        waitFor { inits > 0 }
        HostReceiver.sendError(app, clientId, InitError.Sdk.Generic)
        waitFor { error != null }

        assertEquals(1, inits)
        assertEquals(InitError.Sdk.Generic.code, error?.code)
    }
}
