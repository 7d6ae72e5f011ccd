package com.zalrobex.weplansdk

import android.Manifest
import android.app.AppOpsManager
import android.app.job.JobScheduler
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.provider.Settings
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import com.zalrobex.sdk.core.database.sdk.SdkDatabaseHelper
import com.zalrobex.sdk.core.gateway.SdkAction
import com.zalrobex.sdk.core.service.SyncJobService
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.BatteryStatusEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.MobilitySnapshotEntity
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestServer
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.model.InternetDataDaily
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.RegisteredSdk.waitFor
import java.time.Duration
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
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.shadows.ShadowUsageStatsManager
import stubserver.StubServer

/**
 * The SDK's data collection, with a registered, opted-in SDK account: a KPI enabled as KpiSyncCoordinator enables
 * it, fed by its detectors from Robolectric's broadcasts and shadows, and the row it stores in weplan_sdk.db read
 * back through the SDK's repository.
 */
@RunWith(RobolectricTestRunner::class)
class SdkDataCollectionTest {

    companion object {
        private lateinit var server: StubServer
        @BeforeClass @JvmStatic fun useServer() { server = TestServer.use() }
        @AfterClass @JvmStatic fun releaseServer() = TestServer.release()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun register() = RegisteredSdk.start(app)

    @After
    fun end() = RegisteredSdk.end(app)

    private fun <T> stored(read: () -> List<T>): List<T> {
        waitFor { read().isNotEmpty() }
        return read()
    }

    @Test
    fun batteryReadingsAreStoredAsTheHourBatteryStatus() {
        val battery = app.getKpiControllerProvider().battery
        battery.enable()
        val detector = app.getEventDetectorProvider().getServiceStateDetector()
        val reading = detector.addListener { } // the battery detector runs while it has listeners
        val starts = mutableListOf<PowerEvent>()
        val listener = PowerEventTracker.addListener { starts.add(it) }
        batteryChanged(level = 80)
        PowerEventTracker.reportPowerOn() // the SDK's start: one of the battery KPI's events
        waitFor { starts.size == 1 }
        batteryChanged(level = 70)
        PowerEventTracker.reportPowerOn()
        waitFor { starts.size == 2 }
        PowerEventTracker.detachListener(listener)
        detector.detachListener(reading)

        @Suppress("UNCHECKED_CAST")
        val repository = app.getRepositoryProvider().getBatteryRepository() as BatteryKpiRepository<BatteryStatusEntity>
        val row = stored { repository.getByRange(0, System.currentTimeMillis() + 3_600_000) }.single()
        battery.disable()
        assertEquals(app.getSdkAccount().defaultSubscription.relationLinePlanId, row.relationLinePlanId)
        assertEquals(80, row.subscriptionIndex) // battery at the start
        assertEquals(70, row.simSlotIndex) // battery at the end
        assertEquals(70, row.connectionCount) // lowest battery
    }

    /** The scan-wifi KPI enabled, one access point found by a scan: returns the stored scan's access points. */
    private fun scanWifi(): List<Pair<String?, Int>> {
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(listOf(ScanResult().apply {
            SSID = "HomeNet"; BSSID = "00:11:22:33:44:55"; level = -61; frequency = 2437; capabilities = "[WPA2-PSK-CCMP]"
            timestamp = SystemClock.elapsedRealtime() * 1000
        }))
        app.getKpiControllerProvider().scanWifi.enable()

        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))

        val repository = app.getRepositoryProvider().getWifiScanRepository()
        return stored { repository.getByRange(0, System.currentTimeMillis() + 60_000) }.single().cells.map { it.bssid to it.rssi }
    }

    @Test
    fun wifiScanResultsAreStoredAsAScanWifiSnapshot() {
        val cells = scanWifi()
        app.getKpiControllerProvider().scanWifi.disable()
        assertEquals(listOf("00:11:22:33:44:55" to -61), cells)
    }

    @Test
    fun aSecondWifiScanWithinTheBanTimeIsNotStored() {
        scanWifi()
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) // within the 5 minutes' ban
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } // the time the first scan took to be stored, and more
        app.getKpiControllerProvider().scanWifi.disable()
        assertEquals(1, app.getRepositoryProvider().getWifiScanRepository().getByRange(0, System.currentTimeMillis() + 60_000).size)
    }

    @Test
    fun storedKpisReachTheServerWhenTheSyncJobRuns() {
        scanWifi()
        // the scan was made 7 hours ago: past the sync policy's time of a new account on any network (6 h)
        SdkDatabaseHelper.getInstance(app).writableDatabase.execSQL("UPDATE scan_wifi SET timestamp = timestamp - ?", arrayOf(7 * 3_600_000L))
        val stream = server.streamName("wifi_scan")
        val before = server.firehoseRecordCount(stream)
        runSyncJob()

        waitFor { server.firehoseRecordCount(stream) > before }
        val sent = app.getRepositoryProvider().getWifiScanRepository()
        waitFor { sent.getByRange(0, System.currentTimeMillis()).isEmpty() } // a sent row leaves the database
        app.getKpiControllerProvider().scanWifi.disable()
        assertEquals(0, sent.getByRange(0, System.currentTimeMillis()).size)
        assertTrue(server.firehoseRecords(stream).last().contains("00:11:22:33:44:55"))
    }

    @Test
    fun theSdkStartIsStoredAsAMobilityChange() {
        val mobility = app.getKpiControllerProvider().mobility

        PowerEventTracker.reportPowerOn() // as KpiSyncCoordinator.start reports the SDK's start

        val repository = app.getRepositoryProvider().getMobilitySnapshotRepository()
        val change = stored { repository.getByRange(0, System.currentTimeMillis() + 60_000) }.first() as MobilitySnapshotEntity
        mobility.disable()
        assertEquals(DetectedActivity.UNINITIALIZED, change.signalLevel) // before: the SDK was off
        assertEquals(DetectedActivity.UNKNOWN, change.lastSignalLevel) // after: on, activity not known yet
    }

    /**
     * About 1.9 GB received and 100 MB sent on the serving LTE cell, counted by the cell-data KPI from one service state
     * to the next. Other KPIs' detectors hand on events meanwhile, each closing a part of the spell: [read] reads the
     * rows, [bytes] a row's received and sent bytes; this waits until the rows hold the counters' rise (the spell before
     * the first service state counts from the holder's zero default, so any traffic is not yet the spell's) and returns
     * those with traffic.
     */
    private fun <T> useMobileData(read: () -> List<T>, bytes: (T) -> Pair<Long, Long>, alongside: () -> Unit = {}): List<T> {
        // The network type and the cells of each SIM, read by the data counter: the SDK's other KPIs (phone call,
        // throughput) keep these detectors running, as on a device.
        val detectors = app.getEventDetectorProvider()
        val sim = app.getSdkAccount().defaultSubscription
        var networkTypes = 0
        val network = detectors.getPhoneStateDetector().addListener { networkTypes++ }
        val cells = detectors.getSnapshotDetector().addListener { }
        val cellData = app.getKpiControllerProvider().cellData
        cellData.enable() // kept as the login's settings enabled it, its detectors running: new listeners get no first event
        var serviceStates = 0
        val serviceState = detectors.getLocationDetector().addListener { serviceStates++ } // after the KPI's own
        val cell = PhoneSim.servingCell(app, 4711)
        ShadowTrafficStats.setTotalRxBytes(1_000_000)
        ShadowTrafficStats.setTotalTxBytes(500_000)
        PhoneSim.serviceStateOn(app, cell)
        waitFor { detectors.getSnapshotDetector().find(sim)?.cellPairs?.isNotEmpty() == true
            && detectors.getPhoneStateDetector().find(sim) != null }
        // The KPI has taken the phone's state on the cell, the service state and the network type it brings (two
        // detectors, whose events it handles on their own threads): the count starts from its last one.
        waitFor { serviceStates == 1 && networkTypes == 1 }
        ShadowTrafficStats.setTotalRxBytes(1_900_000_000)
        ShadowTrafficStats.setTotalTxBytes(100_500_000)
        PhoneSim.serviceStateOn(app, cell) // the next one closes it
        alongside()

        val traffic = { read().filter { bytes(it).first > 0 || bytes(it).second > 0 } }
        waitFor { traffic().map(bytes).let { b -> b.sumOf { it.first } > 1_000_000_000 && b.sumOf { it.second } > 50_000_000 } }
        val rows = traffic()
        cellData.disable()
        detectors.getPhoneStateDetector().detachListener(network)
        detectors.getSnapshotDetector().detachListener(cells)
        detectors.getLocationDetector().detachListener(serviceState)
        return rows
    }

    @Test
    fun mobileDataIsStoredPerServingCell() {
        val rows = useMobileData({ CellDataKpiDataSource(app).getKpisBetween(0, System.currentTimeMillis() + 3_600_000, 100) },
            { it.bytesIn to it.bytesOut })
        assertEquals(listOf(4711L), rows.map { it.signal.cellId }.distinct())
        assertEquals(listOf(-95), rows.map { it.signal.signalStrength?.dbm }.distinct()) // LTE: the RSRP
        // the device counters less the loopback's, which other processes may move a little meanwhile
        assertEquals(1_899_000_000.0, rows.sumOf { it.bytesIn }.toDouble(), 50_000_000.0)
        assertEquals(100_000_000.0, rows.sumOf { it.bytesOut }.toDouble(), 50_000_000.0)
    }

    @Test
    fun mobileDataAfterScreenSpellsIsStoredOnce() {
        screen(on = true)
        screen(on = false)

        // the second spell begins as the service state changes: two detectors hand on their events at once
        val rows = useMobileData({ CellDataKpiDataSource(app).getKpisBetween(0, System.currentTimeMillis() + 3_600_000, 100) },
            { it.bytesIn to it.bytesOut }) { screen(on = true) }
        assertEquals(1_899_000_000.0, rows.sumOf { it.bytesIn }.toDouble(), 50_000_000.0)
        assertEquals(100_000_000.0, rows.sumOf { it.bytesOut }.toDouble(), 50_000_000.0)
    }

    /** The screen turned on or off, as the phone broadcasts it. */
    private fun screen(on: Boolean) {
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(on)
        app.sendBroadcast(Intent(if (on) Intent.ACTION_SCREEN_ON else Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun mobileDataIsStoredByTheAppAsTheDayInternetData() {
        DatabaseHelper.create() // the app's classic database, where its data listener (WeplanSettings) stores the SDK's data
        TestLine.addCurrentPlan()

        val day = useMobileData({ DatabaseHelper.getInstance().getRuntimeExceptionDao(InternetDataDaily::class.java).queryForAll() },
            { it.bytesReceived to it.bytesSent }).single() // one row a day, line plan and connection
        assertEquals(1, day.idRelationLinePlan) // the current line plan
        assertEquals(ConnectionStat.MOBILE to NetworkStat.NETWORK_TYPE_LTE, day.connectionType to day.networkType)
        assertEquals(WeplanDate().toLocalDate().withTimeAtStartOfDay().millis, day.date.millis) // today's row
        assertEquals(1_899_000_000.0, day.bytesReceived.toDouble(), 50_000_000.0) // bytes_in: the download
        assertEquals(100_000_000.0, day.bytesSent.toDouble(), 50_000_000.0) // bytes_out: the upload
    }

    @Test
    fun anActiveSnapshotRequestStoresTheDeviceContext() {
        PhoneSim.servingCell(app, 4711)
        val activeSnapshot = app.getKpiControllerProvider().activeSnapshot
        activeSnapshot.enable()

        // SdkSettings.requestActiveSnapshot's action, as SdkService hands it to its action executor
        SdkActionExecutor(app).execute(SdkAction.RefreshEvent, SdkEventType.ActionActiveSnapshotEvent.ordinal, null)

        val repository = app.getRepositoryProvider().getSecondaryWorkerSource()
        // the SDK's start may have stored one before the cell was known: the request's holds the serving cell
        val cells = { repository.getByRange(0, System.currentTimeMillis() + 60_000).map { it.cellIdentity?.cellId } }
        waitFor { 4711L in cells() }
        activeSnapshot.disable()
        assertTrue(4711L in cells())
        // the phone's state at the request: the screen on, the app not in the foreground (no screen of it resumed)
        val device = repository.getByRange(0, System.currentTimeMillis() + 60_000).last { it.cellIdentity?.cellId == 4711L }.secondarySimInfo
        assertEquals(true to false, device.isActive to device.isRoamingDetected) // stored as screenOn and hostAppActive
    }

    /** The ping KPI's snapshot of a ping on the serving cell over 5G NSA (the host has no /system/bin/ping to take one). */
    @Test
    fun aPingOnNrOverLteIsStoredWithItsNetwork() {
        PhoneSim.servingCell(app, 4711)
        val sim = app.getSdkAccount().defaultSubscription
        val cell = app.getRepositoryProvider().getTelephonyRepositoryFor(sim).servingCell!!.toCellData(null)
        val ping = PingResult.parse("""{"url":"www.google.com","ip":"142.250.184.4","interval":1000,"count":1,"packets":[],"stats":
            {"latency":{"min":21,"max":21,"avg":21,"mDev":0},"jitter":{},"packets":{"transmitted":1,"received":1,"loss":0,"time":0}}}""")!!
        val snapshot = object : NetworkSnapshot {
            override fun getTimestamp() = WeplanDate()
            override fun getNetwork() = TelephonyNetworkType.NETWORK_TYPE_LTE_NR
            override fun getSignalStatus() = ping
            override fun getCellIdentity() = cell
            override fun getConnection() = ConnectivityType.MOBILE
            override fun getStatusInfo(): WifiData? = null
            override fun getSimInfo() = ConnectivityInfo.NoConnectivity
            override fun getCallStatus() = PhoneCallState.Unknown
            override fun getMobility() = DetectedActivity.UNKNOWN
            override fun getServiceState() = ServiceStateSummary.UnknownState
            override fun getScreenState() = DeviceInfo.DefaultSnapshot
            override fun getDataState() = NetworkStatus.UNKNOWN
            override fun getSimConnectionStatus() = SimConnectionStatus.EmptySimConnectionStatus
        }

        val repository = app.getRepositoryProvider().kpiProvider // the ping KPI's: KpiRepositoryFactory's, on a PingDataSource
        repository.saveSnapshot(snapshot, sim)
        assertEquals(TelephonyNetworkType.NETWORK_TYPE_LTE_NR, repository.getByRange(0, System.currentTimeMillis() + 60_000).single().network)
    }

    @Test
    fun appForegroundTimeIsSentAsTheDailyAppStats() {
        grantUsageAccess()
        val now = System.currentTimeMillis()
        for ((appPackage, lastUsed) in listOf("com.example.maps" to now - 3_600_000, "com.example.mail" to now - 600_000)) {
            addDailyUsage(appPackage, now - 7_200_000, lastUsed, 1_800_000)
        }
        val appStats = app.getKpiControllerProvider().appStats
        appStats.enable()

        // what the KPI's sync sends: read from the system's usage stats since the last day sent
        val items = app.getRepositoryProvider().getAppStatsKpiRepository().getByRange(0, now)
        val stream = server.streamName("app_stats")
        runSyncJob()
        waitFor { server.firehoseRecordCount(stream) > 0 }
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } // the rest of the sync
        appStats.disable()
        assertEquals(listOf("com.example.mail", "com.example.maps").map { Triple(it, AppUsageStatsProvider.UsageInterval.Daily, 1_800_000L) },
            items.map { Triple(it.appPackage, it.aggregation, it.usage?.totalTimeInForeground) }.sortedBy { it.first })
        val sent = server.firehoseRecords(stream).single() // each item once
        assertTrue(sent, sent.contains("\"appPackage\":\"com.example.maps\"") && sent.contains("\"appPackage\":\"com.example.mail\"")
            && sent.contains("\"timestampStart\":${now - 7_200_000}"))
    }

    @Test
    fun anAppUsedOnTwoDaysHasBothDaysInTheDailyAppStats() {
        grantUsageAccess()
        val now = System.currentTimeMillis()
        val day = 86_400_000L
        // the system's daily buckets of one app: the day before yesterday's and the one running now
        for ((start, foreground) in listOf(now - 2 * day to 1_800_000L, now - day to 600_000L)) {
            addDailyUsage("com.example.maps", start, start + day - 60_000, foreground)
        }

        // what the KPI's sync sends: read from the system's usage stats since the last day sent (none yet)
        val items = app.getRepositoryProvider().getAppStatsKpiRepository().getByRange(0, now)
            .filter { it.appPackage == "com.example.maps" && it.aggregation == AppUsageStatsProvider.UsageInterval.Daily }
        assertEquals(2_400_000L, items.sumOf { it.usage?.totalTimeInForeground ?: 0L })
    }

    /** The usage access the user grants in the system settings. */
    private fun grantUsageAccess() {
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "UsageAccess" } })
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
    }

    /** One daily usage bucket of [appPackage] in the system's usage stats, last used at its end. */
    private fun addDailyUsage(appPackage: String, first: Long, last: Long, foreground: Long) =
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
            ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(appPackage)
                .setFirstTimeStamp(first).setLastTimeStamp(last).setLastTimeUsed(last).setTotalTimeInForeground(foreground).build())

    /** A location group of [count] locations, as the location-group KPI's provider hands it on. */
    private fun locationGroup(count: Int) = object : MobilitySession {
        override fun getAverageSpeed() = 0f
        override fun getEndDate() = WeplanDate()
        override fun getLastUpdateDate() = WeplanDate()
        override fun getLaunches() = 0
        override fun getGranularity() = count
        override fun getMobility() = DetectedActivity.STILL
        override fun getStartDate() = WeplanDate()
        override fun getDurationMillis() = 0L
        override fun getSnapshot(): LocationModel = LocationSnapshot(Location("gps").apply { latitude = 40.4; longitude = -3.7; time = System.currentTimeMillis() })
        override fun getSpeedStdDev() = 0f
        override fun getSamples() = emptyList<WifiScanData>()
    }

    @Test
    fun aSentLocationGroupLeavesTheDatabaseAndTheOthersStay() {
        val repository = app.getRepositoryProvider().locationGroupKpiRepository
        listOf(2, 1).forEach { repository.saveSnapshot(locationGroup(it), app.getSdkAccount().defaultSubscription) }
        val groups = { repository.getByRange(0, System.currentTimeMillis() + 60_000) }
        repository.saveAll(groups().filter { it.granularity == 1 }) // as the sync marks a sent batch
        assertEquals(listOf(2), groups().map { it.granularity })
    }

    @Test
    fun theSensorWindowsStoppedWithAListenerStillAttachedReleaseTheSensors() {
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION))
        app.getRepositoryProvider().getSensorListWindowSettingsRepository().setSettings(SensorConfig.DefaultSensorConfig) // windows of that sensor
        val detector = app.getEventDetectorProvider().getLightDetector()
        val windows = detector.addListener { }
        detector.start()
        val listening = sensors.listeners.size
        detector.stop()
        detector.detachListener(windows)
        assertEquals(1 to 0, listening to sensors.listeners.size)
    }

    @Test
    fun aScanBroadcastAfterARefusedScanRequestIsNotHandedOnWithOldResults() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply { // granted at install, as the SDK reads it
            requestedPermissionsFlags[requestedPermissions.indexOf(Manifest.permission.CHANGE_WIFI_STATE)] = PackageInfo.REQUESTED_PERMISSION_GRANTED
        }
        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        wifi.setStartScanSucceeds(false)
        val detector = app.getEventDetectorProvider().getWifiScanDetector()
        val scans = mutableListOf<WifiScanEvent>()
        val listener = detector.addListener { scans.add(it) }
        detector.refresh() // the phone refuses the scan request
        wifi.setScanResults(listOf(ScanResult().apply { // another app's scan, a minute old
            SSID = "HomeNet"; BSSID = "00:11:22:33:44:55"; level = -61; frequency = 2437; capabilities = "[WPA2-PSK-CCMP]"
            timestamp = (SystemClock.elapsedRealtime() - 60_000) * 1000
        }))
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        detector.detachListener(listener)
        assertEquals(0, scans.size)
    }

    /** The sync job that the SDK's start scheduled runs once its delay has passed on the phone's JobScheduler. */
    private fun runSyncJob() {
        val sync = app.getSystemService(JobScheduler::class.java).allPendingJobs.single { it.service.className == SyncJobService::class.java.name }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(sync.minLatencyMillis))
    }

    private fun batteryChanged(level: Int) {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300))
        waitFor { true }
    }
}
