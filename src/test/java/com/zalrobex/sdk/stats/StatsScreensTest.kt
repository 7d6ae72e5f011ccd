package com.zalrobex.sdk.stats

import android.app.Application
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.weplansdk.RegisteredSdk.waitFor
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
import com.zalrobex.sdk.stats.view.overlay.ThroughputOverlayController
import com.zalrobex.sdk.stats.view.throughput.app.AppThroughputActivity
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubplayservices.PlayServices
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The stats screens, the dashboard shortcut and the throughput overlay, on data fed through SdkStats. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StatsScreensTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun initSdkStats() {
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

    @Test
    fun globalOverlayShowsThroughputUpdatesUntilClosed() {
        ThroughputOverlayController.showGlobal(context)
        val windows = shadowOf(context.getSystemService(WindowManager::class.java)) as ShadowWindowManagerImpl
        val overlay = windows.views.single()
        val download = overlay.findViewById<TextView>(R.id.overlayDownload)

        val update = { bytesIn: Long ->
            ThroughputOverlayController.updateGlobalThroughput(object : ThroughputOverlayController.Throughput {
                override fun getDuration() = 1_000L
                override fun getBytesIn() = bytesIn
                override fun getBytesOut() = 0L
            })
            shadowOf(Looper.getMainLooper()).idle()
        }
        update(1_048_576L)
        assertTrue(download.text.toString(), download.text.endsWith(": 8.00 Mb/s"))

        overlay.findViewById<View>(R.id.overlayClose).performClick()
        assertEquals(0, windows.views.size)
        update(0L)
        assertTrue(download.text.toString(), download.text.endsWith(": 8.00 Mb/s"))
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
