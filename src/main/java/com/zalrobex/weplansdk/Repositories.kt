package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.permissions.model.SdkPermission

/**
 * Proveedor de los detectores de eventos del sdk. Cada detector se crea de forma perezosa la primera vez que se pide.
 */
class Repositories(
    context: Context
) : EventDetectorProvider,
    AlarmProvider by getAlarmProvider(context) {

    /**
     * Every property uses Kotlin's default synchronized lazy. Each detector is built at most once,
     * even when first accessed from several threads at the same time.
     */
    private val settingsRepository by lazy { getRepositoryProvider(context).getSettingsRepository() }
    private val cellData by lazy {
        // Dual-SIM support is checked once, on first access. Single-SIM devices get a no-op
        // detector that always reports SimCardEvent.Unavailable.
        if (DeviceCapabilities.isDualSim()) {
            SimCardEventDetector(context)
        } else {
            // Detector vacío: no escucha nada y siempre devuelve el valor por defecto
            object : BaseEventDetector<SimCardEvent>() {
                override fun startDetection() {}

                override fun stopDetection() {}

                override fun getCurrentData(): SimCardEvent = SimCardEvent.Unavailable
            }
        }
    }
    /**
     * It receives this provider so it can reach the other detectors. Because it is lazy, it is
     * only built after the constructor has finished.
     */
    private val sdkData by lazy { SdkDataRepository(context, this@Repositories) }
    private val locationRepository by lazy { CellEventDetector(context) }
    private val batteryRepository by lazy { ServiceStateEventDetector(context) }

    private val screenRepository by lazy { NetworkEventDetector(context) }
    private val connectivityRepository by lazy { ScreenStateEventDetector(context) }
    private val serviceStateRepository by lazy { WifiEventDetector(context) }
    private val signalRepository by lazy { BatteryEventDetector(context) }
    /**
     * The data source is fetched once, when the charging detector is first created.
     */
    private val networkRepository by lazy { ChargingEventDetector(getDataSourceProvider(context).getDataSource()) }

    private val storageRepository by lazy { WifiScanEventDetector(context) }
    private val dataUsageRepository by lazy { DataUsageRepository(context) }
    private val activityRepository by lazy { ActivityEventDetector(context) }
    private val scanRepository by lazy { SimEventDetector(context) }
    private val identityRepository by lazy { SpeedTestEventDetector(context) }
    private val cellRepository by lazy { DataConnectivityEventDetector(context) }
    private val channelRepository by lazy { GlobalEventDetector(context) }

    private val wifiRepository by lazy { PermissionEventDetector(context) }
    /**
     * Permission is checked only once, on first access. If READ_PHONE_STATE is granted later, the
     * limited detector stays in use for the life of this object.
     */
    private val telephonyRepository by lazy {
        if (PermissionChecker2.isGranted2(
                context,
                SdkPermission.READ_PHONE_STATE
            )
        ) {
            CellIdentityEventDetector(context)
        } else {
            LimitedCellIdentityEventDetector(context)
        }
    }

    private val sessionRepository by lazy { AppEventDetector(context) }
    private val screenStateRepository by lazy { DefaultEventDetector(context) }
    /**
     * These six detectors share the single channelRepository instance. The first of them to be
     * accessed also creates that detector.
     */
    private val permissionRepository by lazy { ScanEventDetector(context, channelRepository) }
    private val adaptiveRepository by lazy { AppUsageEventDetector(context, channelRepository) }
    private val sensorRepository by lazy { LocationEventDetector(context, channelRepository) }
    private val platformRepository by lazy { SimConnectionEventDetector(context, channelRepository) }
    private val batteryStateRepository by lazy { SnapshotEventDetector(context, channelRepository) }
    private val sdkSessionRepository by lazy { PhoneStateEventDetector(context, channelRepository) }
    private val adaptiveSourceHolder by lazy {
        // In non-debug builds, notification detection is replaced by a no-op detector that always
        // reports a disabled status, never null.
        if (DeviceCapabilities.isDebug()) {
            NotificationEventDetector(context)
        } else {
            // Detector vacío: no escucha nada y siempre devuelve un estado desactivado
            object : BaseEventDetector<NotificationState.Status>() {
                override fun startDetection() {}

                override fun stopDetection() {}

                override fun getCurrentData(): NotificationState.Status? = NotificationState.Status(false)
            }
        }
    }
    private val appSessionRepository by lazy { CoverageSensor.ServiceStateCoverageSensor(context) }
    /**
     * The coverage service is built on top of appSessionRepository. Reading sdkProvider creates
     * both.
     */
    private val sdkRepository by lazy {
        CoverageServiceFactory.createCoverageService(
            context,
            appSessionRepository
        )
    }

    /**
     * These getters never create a new object. They return the cached settings repository or a
     * fixed RefreshAction constant.
     */
    override val serviceProvider: SettingsRepository get() = settingsRepository
    override val timerProvider: RefreshAction get() = RefreshAction.MarketShareUpdate
    override val primaryContext: RefreshAction get() = RefreshAction.ActiveSnapshot
    override val secondaryContext: RefreshAction get() = RefreshAction.AppsUpdate
    override val alarmProvider: RefreshAction get() = RefreshAction.CellDataUpdate

    /**
     * Each getter returns the same cached instance on every call, so callers starting or stopping
     * a detector all act on one shared object.
     */
    override val snapshotDetector: ResultStream<SnapshotEvent> get() = batteryStateRepository
    override val defaultDetector: EventStream<DefaultEvent> get() = screenStateRepository
    override val batteryDetector: EventStream<BatteryEvent> get() = signalRepository
    override val serviceStateDetector: EventStream<ServiceStateEvent> get() = batteryRepository
    override val simCardDetector: EventStream<SimCardEvent> get() = cellData
    override val dataConnectivityDetector: EventStream<DataConnectivityEvent> get() = cellRepository
    override val wifiDetector: EventStream<WifiEvent> get() = serviceStateRepository
    override val cellDetector: EventStream<CellEvent> get() = locationRepository
    override val scanDetector: ResultStream<ScanEvent> get() = permissionRepository
    override val wifiScanDetector: EventStream<WifiScanEvent> get() = storageRepository
    override val speedTestDetector: EventStream<SpeedTestEvent> get() = identityRepository
    override val chargingDetector: EventStream<ChargingEvent> get() = networkRepository
    override val simDetector: EventStream<SimEvent> get() = scanRepository
    override val cellIdentityDetector: EventStream<CellIdentityEvent> get() = telephonyRepository
    override val appDetector: EventStream<AppEvent> get() = sessionRepository
    override val activityDetector: EventStream<ActivityEvent> get() = activityRepository

    /*
    * SdkProvider
    */
    override val sdkProvider: SdkProvider
        get() = sdkRepository

    /**
     * All three detectors come from sdkData, so asking for any of them creates SdkDataRepository.
     */
    override val mobilityDetector: EventStream<MobilityEvent> get() = sdkData.currentDetector
    override val callDetector: EventStream<CallEvent> get() = sdkData.callEventDetector
    override val lightDetector: ListEventDetector<LightEvent> get() = sdkData.sensorListEventSource

    override val networkDetector: EventStream<NetworkEvent> get() = screenRepository
    override val appUsageDetector: ResultStream<AppUsageEvent> get() = adaptiveRepository
    override val locationDetector: ResultStream<LocationEvent> get() = sensorRepository
    override val globalDetector: EventStream<GlobalEvent> get() = channelRepository
    override val settings: DataUsageRepository get() = dataUsageRepository
    override val permissionDetector: EventStream<PermissionEvent> get() = wifiRepository
    override val notificationDetector: EventStream<NotificationState.Status> get() = adaptiveSourceHolder
    override val simConnectionDetector: ResultStream<SimConnectionEvent> get() = platformRepository
    override val phoneStateDetector: ResultStream<PhoneStateEvent> get() = sdkSessionRepository
    override val screenStateDetector: EventStream<ScreenStateEvent> get() = connectivityRepository

}
