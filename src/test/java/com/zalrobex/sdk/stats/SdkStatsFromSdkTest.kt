package com.zalrobex.sdk.stats

import android.app.Application
import android.os.Looper
import android.telephony.TelephonyManager
import com.zalrobex.sdk.core.database.sdk.SdkDatabaseHelper
import com.zalrobex.sdk.stats.domain.call.CallStatType
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.weplansdk.CallState
import com.zalrobex.weplansdk.CrudRepository
import com.zalrobex.weplansdk.RelationLinePlanInfo
import com.zalrobex.weplansdk.SnapshotListenerRegistry2
import com.zalrobex.weplansdk.KpiAcquisition
import com.zalrobex.weplansdk.NetworkPlanProvider
import com.zalrobex.weplansdk.PhoneCallDataSource
import com.zalrobex.weplansdk.SdkSubscription
import com.zalrobex.weplansdk.StatsManager
import com.zalrobex.weplansdk.getRepositoryProvider
import com.zalrobex.weplansdk.getSdkAccount
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * SDK statistics fed from the SDK: StatsManager started as SdkService starts it, an SDK snapshot handed to it the way
 * KpiAcquisition hands every KPI snapshot, and the stat its converter makes stored in sdk_stats_database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkStatsFromSdkTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    @After
    fun dropSingletons() {
        SdkDatabaseHelper.getInstance(app).close()
        TestProcess.reset()
    }

    @Test
    fun aCallTheSdkSnapshotsIsStoredAsACallStat() {
        StatsManager.init(app)
        val subscription = app.getSdkAccount().defaultSubscription
        val telephony = app.getSystemService(TelephonyManager::class.java)
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(subscription.subscriptionId, telephony)
        val calls = PhoneCallDataSource(app)
        // KpiAcquisition.save takes the snapshot type but hands it on as the source's event: typed here as Any
        @Suppress("UNCHECKED_CAST")
        val acquisition = KpiAcquisition(app, subscription,
            calls.createSnapshotSource(subscription, app.getRepositoryProvider().getTelephonyRepositoryFor(subscription))
                as SnapshotListenerRegistry2<Any>,
            app.getRepositoryProvider().getCellSnapshotSource() as CrudRepository<Any, RelationLinePlanInfo>)
        val start = WeplanDateUtils.now()

        acquisition.save(callState(subscription, CallState.callStateFrom(TelephonyManager.CALL_STATE_OFFHOOK, "600000000")))
        Thread.sleep(1_100)
        acquisition.save(callState(subscription, CallState.callStateFrom(TelephonyManager.CALL_STATE_IDLE, "")))

        val repository = app.getRepositoryStatsProvider().callStatsRepository
        val read = { repository.getData(start.minusMinutes(1), WeplanDateUtils.now().plusMinutes(1)) }
        repeat(60) { if (read().isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        val call = read().single()
        assertEquals(CallStatType.OUTGOING, call.type)
        assertTrue(call.totalDuration.millis >= 1_000) // from offhook to idle
        assertEquals(call.totalDuration.millis, call.offhookTime.millis) // an outgoing call is off hook from its start
    }

    private fun callState(subscription: SdkSubscription, state: CallState) = object : NetworkPlanProvider {
        private val date = WeplanDateUtils.now()
        override fun getDate() = date
        override fun getCellInfo() = subscription
        override fun getNetworkPlan() = state
    }
}
