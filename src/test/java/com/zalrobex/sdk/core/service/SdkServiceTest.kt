package com.zalrobex.sdk.core.service

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.zalrobex.sdk.core.SdkSettings
import com.zalrobex.sdk.core.extension.ServiceManagerSingleton
import com.zalrobex.tutarifa.AppStart
import com.zalrobex.weplansdk.RefreshAction
import com.zalrobex.weplansdk.SdkProvider4
import com.zalrobex.weplansdk.SdkTaskType
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The app side of the SDK (DataServiceManager, reached through SdkSettings) binds and starts the SDK's BackService;
 * the service goes foreground with its notification and takes the app's requests through its messenger.
 */
@RunWith(RobolectricTestRunner::class)
class SdkServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: ServiceController<BackService>

    @Before
    fun startProcess() {
        AppStart.startProviders(app)
        resetSingletons()
    }

    @After
    fun endProcess() {
        service.destroy()
        resetSingletons()
    }

    /** The SDK's repositories, service manager and notification controller are kept per process, with the context. */
    private fun resetSingletons() {
        listOf(SdkProvider4::class.java to "provider", ServiceManagerProvider::class.java to "communicator", ServiceManagerSingleton::class.java to "serviceManager",
            Class.forName("com.zalrobex.sdk.core.view.notification.ServiceNotificationControllerProvider") to "controllerInstance")
            .forEach { (type, field) -> type.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** What SdkInitializer.start does: bind (the binder is the service's own onBind) and start the service. */
    private fun bindSdkService(): DataServiceManager {
        service = Robolectric.buildService(BackService::class.java).create()
        val intent = Intent(app, BackService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BackService::class.java), service.get().onBind(intent))
        SdkSettings.init(app)
        val manager = ServiceManagerProvider.getServiceManager()!!
        manager.bind()
        manager.start()
        waitFor { manager.isBound() }
        return manager
    }

    @Test
    fun boundServiceRunsInForegroundWithTheSdkNotification() {
        bindSdkService()

        assertEquals(BackService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        val shadowService = shadowOf(service.get())
        assertEquals(27071987, shadowService.lastForegroundNotificationId)
        val channelId = shadowService.lastForegroundNotification.channelId
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(channelId))
    }

    @Test
    fun marketShareRequestReachesTheServiceActionExecutorAndIsAnswered() {
        val manager = bindSdkService()
        assertTrue(manager.isBound())
        val refreshed = mutableListOf<SdkTaskType>()
        val listener = RefreshAction.MarketShareUpdate.addListener { refreshed.add(it) }
        try {
            var answered = false
            SdkSettings.requestMarquetShare { answered = true }
            waitFor { answered && refreshed.isNotEmpty() }

            assertTrue(answered)
            assertEquals(listOf(SdkTaskType.MarketShare), refreshed)
        } finally {
            RefreshAction.MarketShareUpdate.detachListener(listener)
        }
    }
}
