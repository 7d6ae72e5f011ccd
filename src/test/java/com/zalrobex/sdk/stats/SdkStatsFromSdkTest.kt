package com.zalrobex.sdk.stats

import android.telephony.TelephonyManager
import com.zalrobex.sdk.stats.domain.call.CallStatType
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.TestServer
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.Call
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.PhoneSim
import com.zalrobex.weplansdk.RegisteredSdk
import com.zalrobex.weplansdk.getKpiControllerProvider
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * SDK statistics fed from the SDK: StatsManager started as the process starts the SDK (SdkProvider), a phone with a SIM
 * registered with the SDK, the phone-call KPI enabled as KpiSyncCoordinator enables it, a call reported by the phone
 * to the SDK's call-state detector, and the stat that StatsManager makes of the SDK's call stored in sdk_stats_database.
 */
@RunWith(RobolectricTestRunner::class)
class SdkStatsFromSdkTest {

    companion object {
        @BeforeClass @JvmStatic fun useServer() { TestServer.use() }
        @AfterClass @JvmStatic fun releaseServer() = TestServer.release()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun register() {
        PhoneSim.insert(app)
        RegisteredSdk.start(app)
        DatabaseHelper.create() // the app's classic database, where its call listener stores the SDK's calls
    }

    @After
    fun end() {
        app.getKpiControllerProvider().phoneCall.disable()
        RegisteredSdk.end(app)
        TestProcess.reset()
    }

    @Test
    fun aCallTheSdkDetectsIsStoredAsACallStatAndHandedToTheAppsCallListener() {
        app.getKpiControllerProvider().phoneCall.enable()
        val start = WeplanDateUtils.now()

        PhoneSim.call(app, "", TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE)

        val repository = app.getRepositoryStatsProvider().callStatsRepository
        val read = { repository.getData(start, WeplanDateUtils.now().plusMinutes(1)) }
        RegisteredSdk.waitFor { read().isNotEmpty() }
        val call = read().single()
        assertEquals(CallStatType.OUTGOING, call.type)
        assertTrue(call.totalDuration.millis >= 1_000) // from offhook to idle
        assertEquals(call.totalDuration.millis, call.offhookTime.millis) // an outgoing call is off hook from its start
        // the app's CallSnapshotListener (WeplanSettings) stores it as a classic call
        RegisteredSdk.waitFor { Call.getDao().countOf() > 0 }
        assertEquals(listOf(Call.OUTGOING_TYPE), Call.getDao().queryForAll().map { it.type })
    }
}
