package com.zalrobex.weplansdk

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zalrobex.sdk.core.R
import com.zalrobex.sdk.core.view.dashboard.cell.CellStatusActivity
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.sdk.stats.todaysList
import com.zalrobex.sdk.stats.view.dashboard.DashboardStatsActivity
import com.zalrobex.sdk.stats.view.dashboard.KpiStat
import com.zalrobex.sdk.stats.view.location.cell.LocationCellActivity
import com.zalrobex.tutarifa.TestServer
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.utils.async.BackgroundExecutor
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.RegisteredSdk.waitFor
import com.google.android.gms.maps.model.LatLng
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
import org.robolectric.shadows.ShadowTrafficStats
import stubdevice.SimPhone
import stubplayservices.PlayServices
import java.time.Duration
import java.util.concurrent.Delayed
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import com.zalrobex.sdk.stats.R as StatsR

/**
 * The SDK of a fresh install in the process that runs through the permission screen's grant: the app's start
 * (AppWePlan.onCreate) ran WeplanSettings.initSdk with no permission yet, the phone has its SIM (PhoneSim), and the
 * screen's end runs initSdk again with location and phone state granted.
 */
@RunWith(RobolectricTestRunner::class)
class SdkPermissionGrantTest {

    companion object {
        @BeforeClass @JvmStatic fun useServer() { TestServer.use() }
        @AfterClass @JvmStatic fun releaseServer() = TestServer.release()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun insertSim() {
        PhoneSim.insert(app)
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE) // not granted before the screen
    }

    /** The permission screen's grant. */
    private fun grant() = RegisteredSdk.grant(app, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)

    @After
    fun end() = RegisteredSdk.end(app)

    /** The SIM as the SDK stored it at its registration (sdk_sim), with its line plan. */
    private fun storedSim(): Int {
        val sim = SdkSimRepository(app).getAll().single()
        assertEquals(listOf(SimPhone.ICCID, SimPhone.COUNTRY_ISO, SimPhone.SUBSCRIPTION_ID), listOf(sim.simSerial, sim.countryIso, sim.subscriptionId))
        return sim.relationLinePlanId
    }

    @Test
    fun callsAreStoredOnceEachWithTheSim() {
        grant()
        val phoneCall = app.getKpiControllerProvider().phoneCall
        phoneCall.enable()
        val start = System.currentTimeMillis()

        PhoneSim.call(app, "600000000", TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK,
            TelephonyManager.CALL_STATE_IDLE)
        PhoneSim.call(app, "600000001", TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE)

        val repository = app.getRepositoryProvider().getCellSnapshotSource()
        val read = { repository.getByRange(start, System.currentTimeMillis() + 60_000).filter { it.startDate.millis >= start } }
        waitFor { read().size >= 2 }
        phoneCall.disable()
        val rlp = storedSim()
        assertEquals(listOf("600000000" to rlp, "600000001" to rlp), read().map { it.phoneNumber to it.relationLinePlanId })
    }

    /**
     * Data on two LTE cells, counted by the cell-data KPI from one service state to the next; the network-type and
     * cell detectors run meanwhile, as other KPIs keep them running on a device.
     */
    @Test
    fun mobileDataOnTwoCellsIsStoredOncePerCellWithTheSim() {
        grant()
        val detectors = app.getEventDetectorProvider()
        var networkTypes = 0
        val network = detectors.getPhoneStateDetector().addListener { networkTypes++ }
        val cells = detectors.getSnapshotDetector().addListener { }
        val cellData = app.getKpiControllerProvider().cellData
        cellData.enable() // kept as the login's settings enabled it, its detectors running: new listeners get no first event
        var serviceStates = 0
        val serviceState = detectors.getLocationDetector().addListener { serviceStates++ } // after the KPI's own
        ShadowTrafficStats.setTotalRxBytes(1_000_000)
        ShadowTrafficStats.setTotalTxBytes(500_000)
        PhoneSim.onCell(app, 4711)
        val sim = app.getSdkAccount().defaultSubscription
        waitFor { detectors.getSnapshotDetector().find(sim)?.cellPairs?.isNotEmpty() == true
            && detectors.getPhoneStateDetector().find(sim) != null }
        // The KPI has taken the phone's state on the cell, the service state and the network type it brings (two
        // detectors, whose events it handles on their own threads): the count starts from its last one.
        waitFor { serviceStates == 1 && networkTypes == 1 }

        ShadowTrafficStats.setTotalRxBytes(300_000_000)
        ShadowTrafficStats.setTotalTxBytes(40_500_000)
        PhoneSim.onCell(app, 4712) // closes the spell on 4711
        waitFor { serviceStates == 2 }
        ShadowTrafficStats.setTotalRxBytes(500_000_000)
        ShadowTrafficStats.setTotalTxBytes(60_500_000)
        PhoneSim.onCell(app, 4712) // closes the spell on 4712

        val read = { CellDataKpiDataSource(app).getKpisBetween(0, System.currentTimeMillis() + 3_600_000, 100)
            .filter { it.bytesIn > 0 || it.bytesOut > 0 } }
        waitFor { read().sumOf { it.bytesIn } > 450_000_000 }
        val rows = read()
        cellData.disable()
        detectors.getPhoneStateDetector().detachListener(network)
        detectors.getSnapshotDetector().detachListener(cells)
        detectors.getLocationDetector().detachListener(serviceState)
        val rlp = storedSim()
        val byCell = rows.groupBy { it.signal.cellId }
        assertEquals(setOf(4711L, 4712L), byCell.keys)
        // the device counters less the loopback's, which other processes may move a little meanwhile
        assertEquals(299_000_000.0, byCell.getValue(4711).sumOf { it.bytesIn }.toDouble(), 20_000_000.0)
        assertEquals(40_000_000.0, byCell.getValue(4711).sumOf { it.bytesOut }.toDouble(), 20_000_000.0)
        assertEquals(200_000_000.0, byCell.getValue(4712).sumOf { it.bytesIn }.toDouble(), 20_000_000.0)
        assertEquals(20_000_000.0, byCell.getValue(4712).sumOf { it.bytesOut }.toDouble(), 10_000_000.0)
        assertEquals(setOf(rlp), rows.map { it.getPeriod() }.toSet())
    }

    @Test
    fun cellStatusShowsTheServingCell() {
        grant()
        PhoneSim.onCell(app, 4712)

        // The intent ServiceStateNotifier puts in each SIM's notification.
        val intent = Intent(app, CellStatusActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val controller = Robolectric.buildActivity(CellStatusActivity::class.java, intent).setup()
        val pager = controller.get().findViewById<ViewPager>(R.id.cellStatusSlotViewPager)
        waitFor { pager.childCount > 0 }
        val cellId = { pager.getChildAt(0)?.findViewById<TextView>(R.id.content_main_view_cell_id)?.text?.toString() }
        waitFor { cellId()?.contains("4712") == true }
        controller.pause()

        assertEquals("Slot 1 (Celesta)", pager.adapter?.getPageTitle(0))
        assertEquals("Cell id: 4712", cellId()?.substringBefore(" ("))
        assertShown(pager.getChildAt(0).findViewById(R.id.content_main_view_cell_id))
    }

    /**
     * Two locations the phone's GPS reports a minute apart (the fused request's fastest pace) on the LTE cell it has
     * been on since before the install (the KPI's source is made after the phone reported its state), with the
     * location-cell KPI enabled: the fused provider hands them to the SDK, which stores them with the SIM, and the
     * statistics' location-cells screen, opened from the dashboard's tile, draws them on its map.
     */
    @Test
    @Config(shadows = [PlayServices.ActivityRecognition::class, PlayServices.FusedLocation::class, PlayServices.MapFragment::class, PlayServices.MarkerIcons::class])
    fun locationsThePhoneReportsAreStoredAsLocationCellsAndDrawnOnTheLocationCellScreen() {
        PhoneSim.onCell(app, 4711) // the phone on its cell since before the install
        grant()
        val locationCell = app.getKpiControllerProvider().locationCell
        locationCell.enable()
        val sim = app.getSdkAccount().defaultSubscription
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        // the SDK's location settings follow the mobility, which Play services reports still, and the login's settings
        // stop and start its location sources: each change removes its fused request at once and makes it anew from
        // the main thread, so a fix in between is lost. The serving cell's service state handed on, the SDK settled
        // (nothing of its background pool running or due) and its fused request made, beside the coverage tracker's own
        val mobility = app.getEventDetectorProvider().getMobilityDetector()
        val pool = BackgroundExecutor.executor as ScheduledThreadPoolExecutor
        waitFor { mobility.data == DetectedActivity.STILL && app.getEventDetectorProvider().getLocationDetector().find(sim)?.cellIdentity != null
            && pool.activeCount == 0 && pool.queue.none { (it as Delayed).getDelay(TimeUnit.MILLISECONDS) <= 0 }
            && gps.getLocationRequests(LocationManager.PASSIVE_PROVIDER).size == 2 }
        gps.simulateLocation(fix(40.4168, -3.7038, 12f))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        gps.simulateLocation(fix(40.4530, -3.6883, 8f))

        val stored = { app.getRepositoryProvider().locationCellKpiRepository.getByRange(0, System.currentTimeMillis() + 3_600_000) }
        val stats = { app.getRepositoryStatsProvider().locationCellStatsRepository.getData(WeplanDateUtils.now().minusDays(1), WeplanDateUtils.now().plusDays(1)) }
        waitFor { stored().size == 2 && stats().size == 2 }
        locationCell.disable()
        val rlp = storedSim()
        assertEquals(setOf(40.4168 to -3.7038, 40.4530 to -3.6883).map { it to rlp }.toSet(),
            stored().map { (it.callSource.latitude to it.callSource.longitude) to it.idRelationLinePlan }.toSet())

        val dashboard = Robolectric.buildActivity(DashboardStatsActivity::class.java).setup().get()
        val tiles = dashboard.findViewById<RecyclerView>(StatsR.id.dashboardView).apply { measure(0, 0); layout(0, 0, 1080, 5000) }
        tiles.findViewHolderForAdapterPosition(KpiStat.getItems().indexOf(KpiStat.LocationCell))!!.itemView.performClick()
        val pager = Robolectric.buildActivity(LocationCellActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
            .findViewById<ViewPager>(StatsR.id.statViewPager)
        val rows = { pager.todaysList(StatsR.id.backdropContentTitle, StatsR.id.backdropRecyclerView)?.let { list ->
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(StatsR.id.locationCellLocationInfo) } } }
        val drawn = { PlayServices.MapFragment.circles().map { it.center }.toSet() }
        waitFor { rows()?.size == 2 && drawn().size == 2 }
        assertEquals(listOf("Accuracy: 12.0m", "Accuracy: 8.0m"), rows()?.map { it.text.toString().substringBefore(" (") }?.sorted())
        assertEquals(setOf(LatLng(40.4168, -3.7038), LatLng(40.4530, -3.6883)), drawn())
    }

    /** A fix of the phone's GPS, as it reports it now. */
    private fun fix(latitude: Double, longitude: Double, accuracy: Float) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude; this.longitude = longitude; this.accuracy = accuracy
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }
}
