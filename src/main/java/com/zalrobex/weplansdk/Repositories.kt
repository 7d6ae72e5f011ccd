/*
 * Builds and hands out the SDK's event detectors, one lazily created instance per getter, and
 * takes its device-metrics members by delegation from the storage that DeviceMetricsSingleton
 * returns for the context. No detector exists until its getter (or a detector that depends on it)
 * is first called, and later calls return that same instance. Some detectors are built from
 * others: the Wi-Fi provider detector reuses the connectivity monitor, six detectors share one SIM
 * subscription sync manager, the coverage service wraps the service-state coverage sensor, and the
 * mobility holder receives this provider itself. Dual-SIM support, READ_PHONE_STATE permission and
 * debug mode are each checked only once, when their detector is first built.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.permissions.model.SdkPermission

/**
 * Proveedor de los detectores de eventos del sdk. Cada detector se crea de forma perezosa la primera vez que se pide.
 */
internal class Repositories(
    context: Context
) : EventDetectorProvider,
    DeviceMetrics by DeviceMetricsSingleton.getStorage(context) {

    /**
     * Comes from the context's KPI controller provider on first use; getServiceProvider exposes
     * it, so the sync storage is not fetched until that getter runs.
     */
    private val settingsRepository by lazy { context.getKpiControllerProvider().getSyncStorage() }
    private val cellData by lazy {
        // Dual-SIM support is checked once, on first access. Single-SIM devices get a no-op
        // detector that always reports the empty NetworkState.
        if (DeviceCapabilities.isDualSim()) {
            SimCardEventDetector(context)
        } else {
            // Detector vacío: no escucha nada y siempre devuelve el valor por defecto
            object : BaseEventSource<NetworkState>() {
                override fun startMonitoring() {}

                override fun stopMonitoring() {}

                override val currentData: NetworkState get() = NetworkState.EmptyNetworkState.INSTANCE
            }
        }
    }
    /**
     * Passing this provider is possible because lazy initialization only runs after the
     * constructor has finished, so the holder never sees a partly built Repositories.
     */
    private val sdkData by lazy { MobilityEventDetectorHolder(context, this@Repositories) }
    private val locationRepository by lazy { DeviceStatusEventDetector(context) }
    private val batteryRepository by lazy { BatteryDataProvider(context) }

    private val screenRepository by lazy { ConnectivityMonitor(context) }
    private val connectivityRepository by lazy { PowerOffMonitor(context) }
    private val serviceStateRepository by lazy { ScreenStateSensor(context) }
    private val signalRepository by lazy { ServiceStateReceiverSensor(context) }
    /**
     * The factory picks the tethering data source from the context, and the tracker is built
     * around whatever source it returns.
     */
    private val networkRepository by lazy { TetheringStateTracker(TetheringDataSourceFactory.createDataSource(context)) }

    private val storageRepository by lazy { WifiScanSource(context) }
    /**
     * Takes the same ConnectivityMonitor instance that getNetworkDetector returns, so calling
     * getSettings first also creates that monitor.
     */
    private val dataUsageRepository by lazy { WifiProviderDetector(context, screenRepository) }
    private val activityRepository by lazy { ActivityEventDetector(context) }
    private val scanRepository by lazy { LocationSettingsProvider(context) }
    private val identityRepository by lazy { RingerModeProvider(context) }
    private val cellRepository by lazy { DataConnectivityEventDetector(context) }
    /**
     * One shared instance is passed to the six detectors below and is also returned by
     * getGlobalDetector, so they all work from the same subscription data.
     */
    private val channelRepository by lazy { SimSubscriptionSyncManager(context) }

    private val wifiRepository by lazy { DeviceIdleMonitor(context) }
    /**
     * The permission is read only on first access. If READ_PHONE_STATE is granted afterwards, the
     * SimStatusMonitor chosen earlier stays in place for the lifetime of this provider.
     */
    private val telephonyRepository by lazy {
        if (SdkPermissionChecker.isGranted(
                context,
                SdkPermission.READ_PHONE_STATE
            )
        ) {
            PhoneSimSubscriptionTracker(context)
        } else {
            SimStatusMonitor(context)
        }
    }

    private val sessionRepository by lazy { PhysicalChannelRepository(context) }
    private val screenStateRepository by lazy { ConnectivityStatusDetector(context) }
    private val permissionRepository by lazy { CellIdentityDetector(context, channelRepository) }
    private val adaptiveRepository by lazy { CallStateEventDetector(context, channelRepository) }
    private val sensorRepository by lazy { SdkSimSnapshotDetector(context, channelRepository) }
    private val platformRepository by lazy { SdkSimStatusEmitter(context, channelRepository) }
    private val batteryStateRepository by lazy { SnapshotEventDetector(context, channelRepository) }
    private val sdkSessionRepository by lazy { NetworkServiceStateDetector(context, channelRepository) }
    private val adaptiveSourceHolder by lazy {
        // Decided once at first access. Outside debug mode, the detector below is a stub that
        // never starts or stops anything.
        if (DeviceCapabilities.isDebug()) {
            NotificationEventDetector(context)
        } else {
            // Detector vacío: no escucha nada y siempre devuelve un estado desactivado
            object : BaseEventSource<PermissionState.UsageStats>() {
                override fun startMonitoring() {}

                override fun stopMonitoring() {}

                /**
                 * Builds a new UsageStats(false) on every read, whereas the single-SIM stub above
                 * always returns one shared INSTANCE.
                 */
                override val currentData: PermissionState.UsageStats? get() = PermissionState.UsageStats(false)
            }
        }
    }
    private val appSessionRepository by lazy { PhoneStateCoverageSensor.ServiceStateCoverageSensor(context) }
    /**
     * The coverage service is created around appSessionRepository, so calling getSdkProvider also
     * initializes that coverage sensor.
     */
    private val sdkRepository by lazy {
        CoverageServiceFactory.createCoverageService(
            context,
            appSessionRepository
        )
    }

    /**
     * Calling this getter triggers the lazy fetch of the sync storage. The four getters below
     * return fixed RefreshAction values and create nothing.
     */
    override fun getServiceProvider(): ConfigSyncController = settingsRepository
    override fun getTimerProvider(): RefreshAction = RefreshAction.MarketShareUpdate
    override fun getPrimaryContext(): RefreshAction = RefreshAction.ActiveSnapshot
    override fun getClockProvider(): RefreshAction = RefreshAction.AppsUpdate
    override fun getAlarmProvider(): RefreshAction = RefreshAction.CellDataUpdate

    /**
     * Each getter returns the lazy property for its detector, so its first call constructs that
     * detector, along with any detector it was built from.
     */
    override fun getSnapshotDetector(): ResultStream<CellPairProvider> = batteryStateRepository
    override fun getDefaultDetector(): EventDetector<ConnectivityInfo> = screenStateRepository
    override fun getBatteryDetector(): EventDetector<PowerSaveState> = signalRepository
    override fun getServiceStateDetector(): EventDetector<BatteryInfo> = batteryRepository
    override fun getSimCardDetector(): EventDetector<NetworkState> = cellData
    override fun getDataConnectivityDetector(): EventDetector<AppEvent> = cellRepository
    override fun getWifiDetector(): EventDetector<NetworkStatus> = serviceStateRepository
    override fun getCellDetector(): EventDetector<DeviceInfo> = locationRepository
    override fun getScanDetector(): ResultStream<CellInfoHolder> = permissionRepository
    override fun getWifiScanDetector(): EventDetector<WifiScanEvent> = storageRepository
    override fun getSpeedTestDetector(): EventDetector<RingerMode> = identityRepository
    override fun getChargingDetector(): EventDetector<TetheringMode> = networkRepository
    override fun getSimDetector(): EventDetector<LocationHolder> = scanRepository
    override fun getCellIdentityDetector(): EventDetector<AppListProvider> = telephonyRepository
    override fun getAppDetector(): EventDetector<CellInfoSource> = sessionRepository
    override fun getActivityDetector(): EventDetector<NetworkActivitySnapshot> = activityRepository

    /*
    * SdkProvider
    */
    override fun getSdkProvider(): CoverageLocationManager = sdkRepository

    /**
     * Asks the holder for its current detector on every call. The next two getters instead read
     * properties of the same holder instance.
     */
    override fun getMobilityDetector(): EventDetector<DetectedActivity> = sdkData.getCurrentDetector()
    override fun getCallDetector(): EventDetector<ActivityRecord> = sdkData.windowDetector
    override fun getLightDetector(): Startable<ActivityRecognition> = sdkData.sensorListEventSource

    /**
     * This is the same ConnectivityMonitor instance that was passed to the Wi-Fi provider detector
     * behind getSettings.
     */
    override fun getNetworkDetector(): EventDetector<ConnectivityType> = screenRepository
    override fun getAppUsageDetector(): ResultStream<NetworkPlanProvider> = adaptiveRepository
    override fun getLocationDetector(): ResultStream<CellStatusSource> = sensorRepository
    override fun getGlobalDetector(): EventDetector<SdkAccount> = channelRepository
    override fun getSettings(): SettingsDetector = dataUsageRepository
    override fun getPermissionDetector(): EventDetector<ActiveStateProvider> = wifiRepository
    override fun getNotificationDetector(): EventDetector<PermissionState.UsageStats> = adaptiveSourceHolder
    override fun getSimConnectionDetector(): ResultStream<CombinedTrigger> = platformRepository
    override fun getPhoneStateDetector(): ResultStream<NetworkTypeSnapshot> = sdkSessionRepository
    /**
     * Returns the PowerOffMonitor instance, which is created on the first call.
     */
    override fun getScreenStateDetector(): EventDetector<PowerEvent> = connectivityRepository

}
