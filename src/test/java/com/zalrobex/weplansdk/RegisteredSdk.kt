package com.zalrobex.weplansdk

import android.Manifest
import android.app.Application
import android.os.Looper
import com.zalrobex.sdk.core.database.sdk.SdkDatabaseHelper
import com.zalrobex.sdk.core.database.user.UserDatabaseHelper
import com.zalrobex.sdk.core.service.ServiceManagerProvider
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.WeplanSettings
import org.robolectric.Shadows.shadowOf

/**
 * The SDK started as the app starts it on a fresh install: WeplanSettings.initSdk (location granted) schedules
 * StartSdkJobService, which the phone's JobScheduler runs at once and whose job binds and starts BackService (the device
 * stand-in creates it on the bind and hands it the start); the service
 * registers at the stand-in server by itself, and its KpiSyncCoordinator enables the KPIs of the login's settings.
 * The server URL is set by the test class (TestServer.use()); PhoneSim.insert() before start() gives the phone a SIM.
 */
object RegisteredSdk {

    fun start(app: Application) = grant(app, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * The permission screen's grant in the running process, whose start (AppWePlan.onCreate) ran initSdk without
     * the permissions: the screen ends in WeplanSettings.initSdk.
     */
    fun grant(app: Application, vararg permissions: String) {
        shadowOf(app).grantPermissions(*permissions)
        WeplanSettings.initSdk(app)
        waitFor { app.getRepositoryProvider().getAppRepository().getStatus().isValid() } // stored off the main thread
        waitFor { app.getSdkAccount().hasValidWeplanAccount() }
        check(app.getSdkAccount().hasValidWeplanAccount()) { "the service did not register" }
        val kpis = app.getKpiControllerProvider()
        waitFor { kpis.screen.isEnabled() && kpis.mobility.isEnabled() } // enabled by the login's settings
    }

    fun end(app: Application) {
        ServiceManagerProvider.getServiceManager()?.takeIf { it.isBound() }?.apply { stopService(); shutdown() } // stopped and unbound: the phone destroys the service
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } // the SDK's last background writes
        drop(app)
    }

    /** The SDK keeps its repositories, databases and service manager for the process; each test's application gets its own. */
    fun drop(app: Application) {
        SdkDatabaseHelper.getInstance(app).close()
        UserDatabaseHelper.getInstance(app).close() // the SDK account's table
        TestProcess.reset()
        listOf(DeviceMetricsSingleton to "storage", CoreRepositoryProvider to "instance", SdkCoreProvider to "sdkInstance")
            .forEach { (holder, field) -> holder.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(holder, null) }
    }

    /** The SDK posts off the main thread: idle the main looper until the condition holds (at most 20 s). */
    fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }
}
