package com.zalrobex.sdk.stats

import android.Manifest
import android.telephony.TelephonyManager
import com.zalrobex.sdk.stats.domain.call.CallStatType
import com.zalrobex.sdk.stats.repository.RepositoryStatsProviderSingleton
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.tutarifa.clean.view.StandInServer
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.RegisteredSdk
import com.zalrobex.weplansdk.StatsManager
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
import org.robolectric.Shadows.shadowOf

/**
 * SDK statistics fed from the SDK: StatsManager started as SdkService starts it, a registered SDK's call KPI fed by
 * its call detector, and the stat StatsManager makes of the KPI's snapshot stored in sdk_stats_database.
 */
@RunWith(RobolectricTestRunner::class)
class SdkStatsFromSdkTest {

    companion object {
        @BeforeClass @JvmStatic fun useServer() { StandInServer.use() }
        @AfterClass @JvmStatic fun releaseServer() = StandInServer.release()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun register() {
        RepositoryStatsProviderSingleton.javaClass.getDeclaredField("instance").apply { isAccessible = true }
            .set(RepositoryStatsProviderSingleton, null)
        RegisteredSdk.start(app)
    }

    @After
    fun end() = RegisteredSdk.end(app)

    @Test
    fun aCallTheSdkSnapshotsIsStoredAsACallStat() {
        StatsManager.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val calls = app.getKpiControllerProvider().phoneCall
        calls.enable()
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        val start = WeplanDateUtils.now()

        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "600000000")
        Thread.sleep(1_100)
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, "")

        val repository = app.getRepositoryStatsProvider().callStatsRepository
        val read = { repository.getData(start.minusMinutes(1), WeplanDateUtils.now().plusMinutes(1)) }
        RegisteredSdk.waitFor { read().isNotEmpty() }
        calls.disable()
        val call = read().single()
        assertEquals(CallStatType.OUTGOING, call.type)
        assertTrue(call.totalDuration.millis >= 1_000) // from offhook to idle
        assertEquals(call.totalDuration.millis, call.offhookTime.millis) // an outgoing call is off hook from its start
    }
}
