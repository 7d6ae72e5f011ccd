package com.zalrobex.sdk.stats

import android.Manifest
import android.app.Application
import com.zalrobex.tutarifa.TestAppWePlan
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.TestServer
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.weplansdk.PhoneSim
import com.zalrobex.weplansdk.RegisteredSdk
import com.zalrobex.weplansdk.RegisteredSdk.waitFor
import com.zalrobex.weplansdk.getEventDetectorProvider
import com.zalrobex.weplansdk.getKpiControllerProvider
import com.zalrobex.weplansdk.getSdkAccount
import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.domain.call.CallStatType
import com.zalrobex.sdk.stats.domain.cell.CellStat
import com.zalrobex.sdk.stats.domain.cell.CellTypeStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellLteIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellLteSignalStat
import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStat
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.NrStateStat
import com.zalrobex.sdk.stats.domain.model.ScreenStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.zalrobex.sdk.stats.domain.model.SimConnectionStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputSessionStatisticsStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputType
import com.zalrobex.sdk.stats.domain.user.AccountData
import com.zalrobex.sdk.stats.repository.carrier.database.CarrierRoomDatabase
import com.zalrobex.sdk.stats.repository.carrier.database.CarrierRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.sdk.stats.view.call.CallActivity
import com.zalrobex.sdk.stats.view.coverage.CoverageTimeActivity
import com.zalrobex.sdk.stats.view.dashboard.DashboardStatsActivity
import com.zalrobex.sdk.stats.view.dashboard.KpiStat
import com.zalrobex.sdk.stats.view.location.cell.LocationCellActivity
import com.zalrobex.sdk.stats.view.overlay.activity.ThroughputOverlayActivity
import com.zalrobex.sdk.stats.view.throughput.app.AppThroughputActivity
import com.zalrobex.sdk.stats.view.throughput.global.GlobalThroughputActivity
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.google.android.gms.maps.model.LatLng
import com.github.mikephil.charting.charts.ScatterChart
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubplayservices.PlayServices
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.nield.kotlinstatistics.median
import java.time.Duration

/** The stats screens and the dashboard shortcut, on data fed through SdkStats; the throughput overlay, from the phone's traffic. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StatsScreensTest {

    companion object {
        @BeforeClass @JvmStatic fun useServer() { TestServer.use() }
        @AfterClass @JvmStatic fun releaseServer() = TestServer.release()
    }

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun initSdkStats() {
        if (context is TestAppWePlan) return // the app's start sets the SDK's stats up
        TestProcess.reset() // an earlier test's app may have left its snapshot listeners and stats provider
        SdkStats.init(context) { AccountData.FakeExtraData }
    }

    /** The tower lookup's database is a process-wide singleton: closed and dropped after each test. */
    @After
    fun closeCarrierDatabase() {
        CarrierRoomDatabaseFactory::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .run { (get(null) as CarrierRoomDatabase?)?.close(); set(null, null) }
    }

    @Test
    fun callScreenShowsTodaysStoredCallAndAnEmptyYesterday() {
        val now = WeplanDateUtils.now().withTimeAtStartOfDay().plusHours(12) // the hour-long call lies within today at any time of day
        SdkStats.Builder().build().add(object : CallStat {
            override val type = CallStatType.OUTGOING; override val date = now; override val phoneNumber = "1"
            override val totalDuration = TimeDuration.get(3_723_000); override val offhookTime = TimeDuration.get(2_000)
            override val coverage = CoverageStat.COVERAGE_4G; override val mobility = MobilityStat.STILL
            override val connection = ConnectionStat.MOBILE; override fun hasCsfb() = false
        })
        val calls = context.getRepositoryStatsProvider().callStatsRepository
        waitFor { calls.getData(now.minusMinutes(1), now.plusMinutes(1)).isNotEmpty() } // stored off the main thread
        val activity = Robolectric.buildActivity(CallActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.statViewPager)
        val page = { date: WeplanDate ->
            (0 until pager.childCount).map { pager.getChildAt(it) as DailySummaryView<*, *> }
                .single { it.findViewById<TextView>(R.id.dailyPoiSummaryTextView).text == Aggregation.Daily.format(date) }
        }
        val rows = { page(now).findViewById<RecyclerView>(R.id.dailyPoiRecyclerView).apply { measure(0, 0); layout(0, 0, 1080, 1920) } }
        waitFor { pager.childCount == 2 && rows().findViewById<TextView>(R.id.callDuration) != null }

        assertEquals(6, pager.currentItem)
        assertEquals(TimeDuration.get(3_723_000).toComplexReadableTime(), rows().findViewById<TextView?>(R.id.callDuration)?.text?.toString())
        assertEquals(View.VISIBLE, page(now.minusDays(1)).findViewById<View>(R.id.dailyPoiEmptyView).visibility)
    }

    @Test
    fun dashboardOpensFromTheShortcutAndATileStartsItsScreen() {
        SdkStats.init(context) { object : AccountData {
            override val weplanAccountId = 1234; override val relationWeplanDeviceId = 1; override val relationLinePlanId = 1
        } }
        val shortcutIntent = context.getSystemService(ShortcutManager::class.java).dynamicShortcuts.single().intent!!
        assertEquals(DashboardStatsActivity::class.java.name, shortcutIntent.component?.className)
        val activity = Robolectric.buildActivity(DashboardStatsActivity::class.java, shortcutIntent).setup().get()
        val tiles = activity.findViewById<RecyclerView>(R.id.dashboardView).apply { measure(0, 0); layout(0, 0, 1080, 5000) }

        assertEquals(activity.getString(R.string.info_user_id, "1234"), activity.findViewById<TextView>(R.id.accountIdTextView).text.toString())
        assertEquals(13, tiles.adapter!!.itemCount)
        assertShown(activity.findViewById(R.id.accountIdTextView))
        tiles.findViewHolderForAdapterPosition(3)!!.itemView.performClick() // KpiStat.Call
        assertEquals(CallActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * A fresh install's SDK started through the permission screen's grant, the phone on an LTE cell receiving 1 MiB/s,
     * then 5 MiB/s, for 15 seconds each: the overlay that the dashboard's "Show global throughput" opens shows the
     * download that the SDK reads from the phone's counters until it is closed, and the session, ended by the reads
     * without traffic, is listed on the global throughput screen. The SDK times its reads by the wall clock: each
     * second of the phone's clock passes there too.
     */
    @Test
    @Config(application = TestAppWePlan::class)
    fun globalOverlayAndThroughputScreenShowThePhonesTraffic() {
        PhoneSim.insert(context)
        shadowOf(context).denyPermissions(Manifest.permission.READ_PHONE_STATE) // not granted before the screen
        RegisteredSdk.grant(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
        waitFor { context.getKpiControllerProvider().globalThroughput.isEnabled() } // from the login's settings
        var received = 1_000_000
        ShadowTrafficStats.setTotalRxBytes(received)
        PhoneSim.onCell(context, 4711)
        waitFor { context.getEventDetectorProvider().getPhoneStateDetector().find(context.getSdkAccount().defaultSubscription) != null }
        val dashboard = Robolectric.buildActivity(DashboardStatsActivity::class.java).setup().get()
        dashboard.findViewById<RecyclerView>(R.id.dashboardView).apply { measure(0, 0); layout(0, 0, 1080, 5000) }
            .findViewHolderForAdapterPosition(KpiStat.getItems().indexOf(KpiStat.ThroughpuOverlay))!!.itemView.performClick()
        Robolectric.buildActivity(ThroughputOverlayActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
            .findViewById<View>(R.id.overlayGlobalAdd).performClick()
        val windows = shadowOf(context.getSystemService(WindowManager::class.java)) as ShadowWindowManagerImpl
        val download = { windows.views.firstNotNullOfOrNull { it.findViewById<TextView>(R.id.overlayDownload) }?.text?.toString() }
        waitFor { download() != null }
        assertEquals("Download: -", download())

        val start = System.currentTimeMillis()
        var second = 0
        // the overlay's median download (Mb/s) while the phone receives bytesPerSecond
        val traffic = { bytesPerSecond: Int, seconds: Int -> (1..seconds).mapNotNull {
            received += bytesPerSecond
            ShadowTrafficStats.setTotalRxBytes(received)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(maxOf(0L, start + ++second * 1_000L - System.currentTimeMillis()))
            shadowOf(Looper.getMainLooper()).idle()
            download()?.substringAfter(": ")?.removeSuffix(" Mb/s")?.toDoubleOrNull()
        }.median() }
        assertEquals(8.0, traffic(1_048_576, 15), 0.5)
        assertEquals(40.0, traffic(5_242_880, 15), 2.5)
        assertEquals(0.0, traffic(0, 6), 0.0)
        windows.views.firstNotNullOfOrNull { it.findViewById<View>(R.id.overlayClose) }!!.performClick()
        assertEquals(null, download()) // closed

        val pager = Robolectric.buildActivity(GlobalThroughputActivity::class.java).setup().get().findViewById<ViewPager>(R.id.statViewPager)
        val row = { pager.todaysList(R.id.dailyPoiSummaryTextView, R.id.dailyPoiRecyclerView)?.findViewById<TextView>(R.id.throughputValue) }
        waitFor { row() != null }
        assertEquals(40.0, row()!!.text.removeSuffix(" Mb/s").toString().toDouble(), 2.5) // the session's peak second
        RegisteredSdk.end(context)
    }

    @Test
    fun appThroughputScreenShowsTodaysStoredAppSession() {
        SdkStats.Builder().build().add(object : AppThroughputStat {
            override val appName = "Maps"; override val packageName = "com.maps"
            override val type = ThroughputType.Download; override val date = WeplanDateUtils.now()
            override val duration = TimeDuration.get(2_000); override val dataConsumption = DataConsumption.get(2_621_440)
            override val connection = ConnectionStat.MOBILE; override val coverage = CoverageStat.COVERAGE_4G
            override val mobility = MobilityStat.STILL; override val isWifiDataAvailable = false; override val isCellDataAvailable = true
            override val sessionStats = object : ThroughputSessionStatisticsStat {
                override val snapshotCount = 2; override val sumBytes = DataConsumption.get(2_621_440); override val averageBytes = DataConsumption.get(1_310_720)
                override val maxBytes = DataConsumption.get(1_572_864); override val minBytes = DataConsumption.get(1_048_576)
                override val medianBytes = DataConsumption.get(1_310_720); override val standardDeviationBytes = DataConsumption.get(262_144)
            }
        })
        val pager = Robolectric.buildActivity(AppThroughputActivity::class.java).setup().get().findViewById<ViewPager>(R.id.statViewPager)
        val row = { pager.todaysList(R.id.dailyPoiSummaryTextView, R.id.dailyPoiRecyclerView)?.findViewById<TextView>(R.id.throughputValue) }
        waitFor { row() != null }

        assertEquals("10.00 Mb/s", row()?.text?.toString())
    }

    /** Epoch millis held as a chart's Float step about 131 s: four sessions a minute apart must keep their own minutes. */
    @Test
    fun appThroughputChartPlacesEachSessionAtItsMinute() {
        val noon = WeplanDateUtils.now().withTimeAtStartOfDay().plusHours(12)
        val stats = SdkStats.Builder().build()
        (0..3).forEach { minute -> stats.add(object : AppThroughputStat {
            override val appName = "Maps"; override val packageName = "com.maps"
            override val type = ThroughputType.Download; override val date = noon.plusMinutes(minute)
            override val duration = TimeDuration.get(2_000); override val dataConsumption = DataConsumption.get(2_621_440)
            override val connection = ConnectionStat.MOBILE; override val coverage = CoverageStat.COVERAGE_4G
            override val mobility = MobilityStat.STILL; override val isWifiDataAvailable = false; override val isCellDataAvailable = true
            override val sessionStats = object : ThroughputSessionStatisticsStat {
                override val snapshotCount = 1; override val sumBytes = DataConsumption.get(1); override val averageBytes = DataConsumption.get(1)
                override val maxBytes = DataConsumption.get(1); override val minBytes = DataConsumption.get(1)
                override val medianBytes = DataConsumption.get(1); override val standardDeviationBytes = DataConsumption.get(0)
            }
        }) }
        waitFor { context.getRepositoryStatsProvider().appThroughputStatRepository.getData(noon, noon.plusMinutes(4)).size == 4 }
        val pager = Robolectric.buildActivity(AppThroughputActivity::class.java).setup().get().findViewById<ViewPager>(R.id.statViewPager)
        val chart = { (0 until pager.childCount).map { pager.getChildAt(it) }
            .singleOrNull { it.findViewById<TextView>(R.id.dailyPoiSummaryTextView).text.toString() == Aggregation.Daily.format(noon) }
            ?.findViewById<ScatterChart>(R.id.cellScatterChart)?.takeIf { it.data?.entryCount == 4 } }
        waitFor { chart() != null }

        val xs = chart()!!.data.dataSets.flatMap { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).x } }
        assertEquals(listOf("12:00", "12:01", "12:02", "12:03"), xs.map { chart()!!.xAxis.valueFormatter.getFormattedValue(it) }.sorted())
    }

    @Test
    fun coverageTimeScreenShowsTodaysStoredCoverageTime() {
        SdkStats.Builder().build().add(object : CoverageTimeStat {
            override val date = WeplanDateUtils.now(); override val duration = TimeDuration.get(90_000)
            override val coverage = CoverageStat.COVERAGE_4G; override val nrState = NrStateStat.None; override val callStatus = CallStatusStat.Idle
        })
        val pager = Robolectric.buildActivity(CoverageTimeActivity::class.java).setup().get().findViewById<ViewPager>(R.id.statViewPager)
        val row = { pager.todaysList(R.id.dailyPoiSummaryTextView, R.id.dailyPoiRecyclerView)?.findViewById<TextView>(R.id.coverageValue) }
        waitFor { row() != null }

        assertEquals("4G: ${TimeDuration.get(90_000).toComplexReadableTime()}", row()?.text?.toString())
    }

    @Test
    @Config(shadows = [PlayServices.MapFragment::class, PlayServices.MarkerIcons::class])
    fun locationCellScreenOpensFromTheDashboardWithTodaysStoredFixInItsListAndOnTheMapWithItsTower() {
        val lteCell = CellStat.get(object : CellLteIdentityStat {
            override val mcc = 214; override val mnc = 7; override val tac = 1; override val ci = 256_003; override val earfcn = 1_850; override val pci = 9
        }, object : CellLteSignalStat {
            override val dbm = -90; override val asuLevel = 50; override val level = 3; override val cqi = 5; override val rsrp = -90
            override val rsrq = -10; override val rssnr = 20; override val signalStrength = 20; override val timingAdvance = 1
        })
        SdkStats.Builder().build().add(object : LocationCellStat {
            override val date = WeplanDateUtils.now(); override val mobility = MobilityStat.STILL
            override val cellDataStat = lteCell; override val callStat = CallStatusStat.Idle
            override val simConnectionStat = SimConnectionStat.Unknown; override val screenStat = ScreenStat.On
            override val serviceState = object : ServiceStateStat by ServiceStateStat.Unknown { override fun getDataCoverage() = CoverageStat.COVERAGE_4G }
            override val locationStat = object : LocationStat by LocationStat.Unknown {
                override val latitude = 40.4; override val longitude = -3.7; override val accuracy = 12f; override fun hasAccuracy() = true; override val elapsedTimeInMillis = 300L
            }
        })
        // The tower of that cell in the carrier's cell table (the shipped carrier_info.db holds the table, empty)
        CarrierRoomDatabaseFactory.get(context).openHelper.writableDatabase.execSQL("INSERT INTO cell VALUES (?, ?, ?, ?, ?)",
            arrayOf<Any>(lteCell.identity.nonEncriptedCellId, 40.41, -3.71, 120, CellTypeStat.LTE.type))
        val dashboard = Robolectric.buildActivity(DashboardStatsActivity::class.java).setup().get()
        val tiles = dashboard.findViewById<RecyclerView>(R.id.dashboardView).apply { measure(0, 0); layout(0, 0, 1080, 5000) }
        tiles.findViewHolderForAdapterPosition(KpiStat.getItems().indexOf(KpiStat.LocationCell))!!.itemView.performClick()
        val opened = shadowOf(dashboard).nextStartedActivity
        assertEquals(LocationCellActivity::class.java.name, opened.component?.className)
        val pager = Robolectric.buildActivity(LocationCellActivity::class.java, opened).setup().get().findViewById<ViewPager>(R.id.statViewPager)
        val row = { pager.todaysList(R.id.backdropContentTitle, R.id.backdropRecyclerView)?.findViewById<TextView>(R.id.locationCellLocationInfo) }
        waitFor { row() != null && PlayServices.MapFragment.circles().isNotEmpty() && PlayServices.MapFragment.markers().isNotEmpty() }

        assertEquals("Accuracy: 12.0m (300ms)", row()?.text?.toString())
        assertEquals(LatLng(40.4, -3.7), PlayServices.MapFragment.circles().single().center)
        assertEquals(LatLng(40.41, -3.71), PlayServices.MapFragment.markers().last().position)
    }
}

/** Today's page of a stats screen's pager (found by its title), its list laid out so that its rows bind; null until the page exists. */
internal fun ViewPager.todaysList(titleId: Int, listId: Int) = (0 until childCount).map { getChildAt(it) }
    .singleOrNull { it.findViewById<TextView>(titleId).text.toString() == Aggregation.Daily.format(WeplanDateUtils.now()) }
    ?.findViewById<RecyclerView>(listId)?.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
