package com.zalrobex.weplansdk

import android.app.Application
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.zalrobex.sdk.core.database.sdk.SdkDatabaseHelper
import com.zalrobex.tutarifa.AppSnapshotListeners
import com.zalrobex.tutarifa.AppStart
import com.zalrobex.tutarifa.WeplanSettings
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import org.robolectric.Shadows.shadowOf

/**
 * The SDK started as the app starts it (WeplanSettings.initSdk) and registered on the stand-in server as
 * SdkBackendTest registers it (RegistrationManager.sync): the login reply carries the opt-in and KPI settings.
 * The server URL is set by the test class (TestServer.use()).
 */
object RegisteredSdk {

    fun start(app: Application) {
        drop(app, closeDatabase = false)
        AppStart.startProviders(app)
        // A device gives a TelephonyManager for any subscription id; Robolectric only for the ones it is told of.
        val telephony = app.getSystemService(TelephonyManager::class.java)
        listOf(0, -1, SubscriptionManager.getDefaultDataSubscriptionId()).forEach {
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(it, telephony)
        }
        WeplanSettings.initSdk(app)
        waitFor { app.getRepositoryProvider().getAppRepository().getStatus().getKey().isNotEmpty() } // stored off the main thread
        var saved: SdkAccount2? = null
        var error: SdkError? = null
        val listener = SdkAccountSyncManager.addListener({ error = it }, { saved = it })
        RegistrationManager(app).sync {}
        waitFor { saved != null || error != null }
        SdkAccountSyncManager.detachListener(listener)
        check(saved != null) { "no registration: ${error?.message}" }
    }

    fun end(app: Application) {
        AppSnapshotListeners.remove()
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } // the SDK's last background writes
        drop(app, closeDatabase = true)
    }

    /** The SDK keeps its repositories and databases for the process; each test's application gets its own. */
    private fun drop(app: Application, closeDatabase: Boolean) {
        if (closeDatabase) SdkDatabaseHelper.getInstance(app).close()
        DatabaseHelper::class.java.getDeclaredField("mDbHelper").apply { isAccessible = true }.run {
            (get(null) as DatabaseHelper?)?.close()
            set(null, null)
        }
        listOf(SdkProvider to "sdkInstance", SdkProvider4 to "provider", SdkRepositoryProvider4 to "instance",
            SimManagerProvider to "instance").forEach { (holder, field) ->
            holder.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(holder, null)
        }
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
