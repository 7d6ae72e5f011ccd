package com.zalrobex.sdk.stats

import android.app.Application
import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.domain.call.CallStatType
import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter
import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.NrStateStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.sdk.stats.domain.service.SdkEvent
import com.zalrobex.sdk.stats.domain.throughput.LegacyAppThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputSessionStatisticsStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputType
import com.zalrobex.sdk.stats.domain.user.AccountData
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.weplansdk.RegisteredSdk
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Stats added through SdkStats (as the SDK's StatsManager does) and read back from their repositories. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StatsStoreTest {

    private val context = RuntimeEnvironment.getApplication()
    private val repositories by lazy { context.getRepositoryStatsProvider() }

    @Before
    fun initSdkStats() {
        TestProcess.reset() // an earlier test's app may have left its snapshot listeners
        SdkStats.init(context) { AccountData.FakeExtraData }
    }

    @Test
    fun sdkEventAndCallAreStoredAndReadBack() {
        val stats = SdkStats.Builder().build()
        val event = SdkEvent.ServiceCreate.createStat()
        val callDate = WeplanDateUtils.now().minusDays(3)
        stats.add(event)
        stats.add(callStat(callDate, 65_000))

        val life = await { repositories.sdkLifeStatRepository.getData(event.date.minusMinutes(1), event.date.plusMinutes(1)) }
            .single { it.date.millis == event.date.millis }
        assertEquals(SdkEvent.ServiceCreate, life.sdkEvent)
        val call = await { repositories.callStatsRepository.getData(callDate.minusMinutes(1), callDate.plusMinutes(1)) }
            .single { it.date.millis == callDate.millis }
        assertEquals(CallStatType.INCOMING, call.type)
        assertEquals(65_000L, call.totalDuration.millis)
        assertEquals(5_000L, call.offhookTime.millis)
    }

    @Test
    fun coverageTimeInOneHourIsSummedPerCoverage() {
        val stats = SdkStats.Builder().build()
        val hour = WeplanDateUtils.now().minusDays(4).withTimeAtStartOfHour()
        val read = { repositories.coverageTimeStatRepository.getData(hour, hour.plusMinutes(59)) }

        stats.add(coverageStat(hour.plusMinutes(10), CoverageStat.COVERAGE_4G, 1_000))
        await(read)
        stats.add(coverageStat(hour.plusMinutes(40), CoverageStat.COVERAGE_4G, 2_000))
        stats.add(coverageStat(hour.plusMinutes(40), CoverageStat.COVERAGE_3G, 500))

        val rows = await { read().takeIf { rows -> rows.sumOf { it.duration.millis } == 3_500L }.orEmpty() }
        assertEquals(listOf(CoverageStat.COVERAGE_3G to 500L, CoverageStat.COVERAGE_4G to 3_000L),
            rows.map { it.coverage to it.duration.millis }.sortedBy { it.second })
        assertTrue(rows.all { it.date.millis == hour.millis })
    }

    /** Raw SDK data has no repository: it is stored through the converter registered on the Builder. */
    interface RawCall { val seconds: Long }

    @Test
    fun rawDataIsStoredThroughItsRegisteredConverter() {
        val callDate = WeplanDateUtils.now().minusDays(5)
        val stats = SdkStats.Builder().register(object : ModelStatConverter<RawCall, CallStat> {
            override val fromClazz = RawCall::class.java
            override fun parse(from: RawCall): CallStat = callStat(callDate, from.seconds * 1000)
        }).build()

        stats.add(object : RawCall { override val seconds = 42L })

        val call = await { repositories.callStatsRepository.getData(callDate.minusMinutes(1), callDate.plusMinutes(1)) }
            .single { it.date.millis == callDate.millis }
        assertEquals(42_000L, call.totalDuration.millis)
    }

    @Test
    fun legacyAppThroughputGoesToTheLegacyRepositoryOnly() {
        val date = WeplanDateUtils.now().minusDays(6)
        SdkStats.Builder().build().add(object : LegacyAppThroughputStat {
            override val appName = "Old"; override val packageName = "com.old"
            override val type = ThroughputType.Download; override val date = date
            override val duration = TimeDuration.get(2_000); override val dataConsumption = DataConsumption.get(2_621_440)
            override val connection = ConnectionStat.WIFI; override val coverage = CoverageStat.COVERAGE_4G
            override val mobility = MobilityStat.STILL; override val isWifiDataAvailable = true; override val isCellDataAvailable = false
            override val sessionStats = object : ThroughputSessionStatisticsStat {
                override val snapshotCount = 1; override val sumBytes = DataConsumption.get(1); override val averageBytes = DataConsumption.get(1)
                override val maxBytes = DataConsumption.get(1); override val minBytes = DataConsumption.get(1)
                override val medianBytes = DataConsumption.get(1); override val standardDeviationBytes = DataConsumption.get(0)
            }
        })

        val from = date.minusMinutes(1); val to = date.plusMinutes(1)
        assertEquals("com.old", await { repositories.legacyAppThroughputStatRepository.getData(from, to) }.single().packageName)
        assertEquals(0, repositories.appThroughputStatRepository.getData(from, to).size)
    }

    private fun callStat(date: WeplanDate, millis: Long) = object : CallStat {
        override val type = CallStatType.INCOMING; override val date = date; override val phoneNumber = "1"
        override val totalDuration = TimeDuration.get(millis); override val offhookTime = TimeDuration.get(5_000)
        override val coverage = CoverageStat.COVERAGE_4G; override val mobility = MobilityStat.STILL
        override val connection = ConnectionStat.MOBILE; override fun hasCsfb() = false
    }

    private fun coverageStat(date: WeplanDate, coverage: CoverageStat, millis: Long) = object : CoverageTimeStat {
        override val date = date; override val duration = TimeDuration.get(millis); override val coverage = coverage
        override val nrState = NrStateStat.None; override val callStatus = CallStatusStat.Idle
    }

    /** The repositories are written off the main thread: read until rows come back (at most 20 s). */
    private fun <T> await(read: () -> List<T>): List<T> {
        RegisteredSdk.waitFor { read().isNotEmpty() }
        return read()
    }
}
