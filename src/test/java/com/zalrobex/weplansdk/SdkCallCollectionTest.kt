package com.zalrobex.weplansdk

import android.telephony.TelephonyManager
import com.zalrobex.tutarifa.TestServer
import com.zalrobex.weplansdk.RegisteredSdk.waitFor
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The SDK's call collection: a phone with a SIM registered with the SDK, the phone-call KPI enabled as
 * KpiSyncCoordinator enables it, a call reported by the phone to the listener that the SDK's call-state detector
 * registers, and the call that PhoneCallSnapshotter makes of it stored in weplan_sdk.db (phone_call).
 */
@RunWith(RobolectricTestRunner::class)
class SdkCallCollectionTest {

    companion object {
        @BeforeClass @JvmStatic fun useServer() { TestServer.use() }
        @AfterClass @JvmStatic fun releaseServer() = TestServer.release()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun register() {
        PhoneSim.insert(app)
        RegisteredSdk.start(app)
    }

    @After
    fun end() {
        app.getKpiControllerProvider().phoneCall.disable()
        RegisteredSdk.end(app)
    }

    @Test
    fun anAnsweredCallIsStoredAsAnIncomingPhoneCall() {
        app.getKpiControllerProvider().phoneCall.enable()
        val start = System.currentTimeMillis()

        PhoneSim.call(app, "600000000",
            TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE)

        val repository = app.getRepositoryProvider().getCellSnapshotSource()
        // from the call's start: the SDK's database may still hold the calls of an earlier test in this process
        val read = { repository.getByRange(start, System.currentTimeMillis() + 60_000).filter { it.startDate.millis >= start } }
        waitFor { read().isNotEmpty() }
        val call = read().single()
        assertEquals(CallType.INCOMING, call.type)
        assertEquals("600000000", call.phoneNumber)
        assertEquals(app.getSdkAccount().defaultSubscription.relationLinePlanId, call.relationLinePlanId)
    }

    /** The SDK disabled by the app: its call-state detector, stopped with the KPIs, no longer hears the SIM's calls. */
    @Test
    fun aCallAfterTheSdkIsDisabledReachesItsCallStateDetectorNoMore() {
        val detector = app.getEventDetectorProvider().getAppUsageDetector() // the call-state detector, which the KPIs started
        val sim = app.getSdkAccount().defaultSubscription
        waitFor { detector.find(sim) != null }

        WeplanSdk.disable(app)
        waitFor { !detector.isActive() }
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_RINGING, "600000000")

        assertNull(detector.find(sim))
    }
}
