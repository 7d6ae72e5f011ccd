package com.zalrobex.weplansdk

import android.Manifest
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
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

/**
 * The SDK started as the app starts it (WeplanSettings.initSdk) and registered on the stand-in server as
 * SdkBackendTest registers it (RegistrationManager.sync): the login reply carries the opt-in and KPI settings.
 * The server URL is set by the test class (StandInServer.use()).
 */
object RegisteredSdk {

    private const val SIM = 1

    fun start(app: Application) {
        drop(app)
        AppStart.startProviders(app)
        // A phone with one SIM (subscription 1 in slot 0), which the registration sends and the server gives a line.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(SIM).setSimSlotIndex(0).setMcc("214").setMnc("07")
                .setCountryIso("es").setCarrierName("Stub").setIccId("8934070000000000001").buildSubscriptionInfo())
        ShadowSubscriptionManager.setDefaultSubscriptionId(SIM)
        ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(SIM)
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(SIM)
        // A device gives a TelephonyManager for any subscription id; Robolectric only for the ones it is told of.
        val telephony = app.getSystemService(TelephonyManager::class.java)
        listOf(0, -1, SIM).forEach {
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(it, telephony)
        }
        WeplanSettings.initSdk(app)
        var saved: SdkAccount2? = null
        var error: SdkError? = null
        val listener = SdkAccountSyncManager.addListener({ error = it }, { saved = it })
        RegistrationManager(app).sync {}
        waitFor { saved != null || error != null }
        SdkAccountSyncManager.detachListener(listener)
        check(saved != null) { "no registration: $error" }
        app.getSdkAccount().defaultSubscription.run {
            System.err.println("DIAG sub valid=$isValid optIn=$isOptIn validOptIn=$isValidOptIn rlp=$relationLinePlanId id=$subscriptionId cls=${javaClass.name} saved=${saved?.activeSdkSubscriptionList?.size} acct=${app.getSdkAccount().isValidOptIn()}")
        }
    }

    fun end(app: Application) {
        AppSnapshotListeners.remove()
        drop(app)
    }

    /** The SDK keeps its repositories and databases for the process; each test's application gets its own. */
    private fun drop(app: Application) {
        SdkDatabaseHelper.getInstance(app).close()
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
