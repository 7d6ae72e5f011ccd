package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.permissions.PermissionRepository
import com.zalrobex.sdk.core.repository.kpi.mobility.MobilityManagerProvider
import com.zalrobex.sdk.core.repository.kpi.mobility.MobilityRepositoryProvider
import com.zalrobex.sdk.core.repository.sqlite.user.model.AccessToken
import com.zalrobex.utils.location.repository.LocationRepositoryFactory

/**
 * Repositorios del sdk. Cada repositorio se crea de forma perezosa la primera vez que se pide y se
 * reutiliza despues; todos comparten el mismo almacen de preferencias.
 */
internal class AndroidSdkRepository(private val context: Context) : SdkRepository {

    // One telephony repository per SIM subscription id (null: the default SIM)
    private val telephonyRepositories = mutableMapOf<Int?, TelephonyRepository>()

    private val preferences by lazy { LocationProviderFactory.createLocationRepository(context) }

    private val permissionRepository by lazy { AndroidPermissionRepository(context) }
    private val _simInfoRepository by lazy { SimProviderFactory.createSimProvider(context) }
    private val _sdkAccountRepository by lazy { SimManagerProvider.getSimManager(context, _simInfoRepository) }
    private val cellSettingsRepository by lazy { CellSettingsRepositoryFactory.createRepository(context, preferences) }
    private val cellIdentityRepository by lazy { CellIdentityRepositoryFactory.createRepository(context, preferences) }
    private val wifiProviderRepository by lazy { WifiScanCacheFactory.create(context) }
    private val scanWifiRepository by lazy { ScanProviderFactory.createProvider(context) }
    private val throughputRepository by lazy { ThroughputRepositoryFactory.create(context, preferences) }
    private val pingRepository by lazy { KpiRepositoryFactory.createRepository(context) }
    private val pingManager by lazy { DataSourceFactory.create(context) }
    private val locationGroupRepository by lazy { TrafficStatsFactory.create(context) }
    private val phoneCallRepository by lazy { SdkStatsFactory.create(context) }
    private val indoorRepository by lazy { IndoorRepositoryFactory.createIndoorRepository(context, preferences) }
    private val persistenceRepository by lazy { PersistenceFactory.createPersistence(context, preferences) }
    private val autogenerationPolicy by lazy { IndoorRepositoryFactory.createAutogenerationPolicy(preferences) }
    private val marketShareRepository by lazy { MarketAppData.create(context, preferences) }
    private val _networkDevicesKpiRepository by lazy { NetworkDevicesSettingsSource.create(context, preferences) }
    private val batteryRepository by lazy { BatteryStatusRepositoryFactory.create(context) }
    private val mobilityRepository by lazy { MobilityRepositoryProvider.createRepository(context) }
    private val kpiGlobalSettingsRepository by lazy { KpiGlobalSettingsSource.create(preferences) }
    private val _firehoseSettingsRepository by lazy { StorageFactory.create(context, preferences) }
    private val alarmSettingsRepository by lazy { SettingsRepositoryFactory.create(context, preferences) }
    private val accelerometerSettingsRepository by lazy { EventRepositoryFactory.create(context, preferences) }
    private val mobilitySettingsRepository by lazy { PreferencesDataStoreFactory.createProvider(context, preferences) }
    private val triggerSettingsRepository by lazy { PreferencesDataRepositoryFactory.create(preferences) }
    private val deviceInfoRepository by lazy { SdkRepositoryFactory.createSource(context) }
    private val powerRepository by lazy { PowerRepositoryFactoryHolder.createStatsRepository(context) }
    private val itemProvider by lazy { SdkDependencyFactory.getItemProvider(context) }
    private val connectivityMonitor by lazy { ConnectivityMonitorFactory.createConnectivityMonitor(context) }
    private val tetheringData by lazy { TetheringDataSourceFactory.createDataSource(context) }
    private val _appDataConsumptionRepository by lazy { DeviceInfoRepositoryFactory.create(context) }
    private val installedAppsRepository by lazy { InstalledAppsDataSource(InstalledAppSource(context), preferences) }
    private val appThroughputRepository by lazy { AndroidCellDataProvider(context) }
    private val appUsageDetailRepository by lazy { CellDataFactory.create(context, getDefaultTelephonyRepository()) }
    private val appThroughputStatsRepository by lazy { AppThroughputStatsRepositoryFactory.create(context) }
    private val cellRepository by lazy { TelephonyCellInfoSource(context) }
    private val sdkConfigRepository by lazy { SdkConfigRepository(context) }
    private val _mobilityManager by lazy { MobilityManagerProvider.createManager(context, preferences) }
    private val locationSettingsRepository by lazy {
        object : LocationSettingsRepository {
            override fun getLocationSettings(): LocationGroupConfig = locationGroupRepository.getConfig()
        }
    }
    private val appStatsLocalRepository by lazy { AppStatsLocalRepository(preferences) }
    private val appStatsKpiSettings by lazy {
        object : AppStatsKpiSettings {
            override fun getSettings(): DataRetentionPolicy = appStatsLocalRepository.settings
            override fun setSettings(dataRetentionPolicy: DataRetentionPolicy) {
                appStatsLocalRepository.settings = dataRetentionPolicy
            }
        }
    }
    private val sdkConfigManager by lazy { SdkConfigManager(sdkConfigRepository, Base64StringCodec()) }
    private val sdkAuthRepository by lazy {
        val accessTokenRepository = AccessTokenRepository(context)
        SdkAuthRepositoryImpl(
            JwtTokenStorage(context),
            AmazonCredentialStorage(context),
            object : TokenHolder<TokenInfo> {
                override fun setToken(token: TokenInfo) {
                    if (token is AccessToken) accessTokenRepository.setToken(token)
                }

                override fun get(): TokenInfo? = accessTokenRepository.get()
            },
            { sdkConfigManager.getConfig() ?: ClientCredentials.EmptyCredentials.EMPTY }
        )
    }
    private val connectionStatusRepository by lazy { ConnectionStatusRepository(context) }
    private val asyncStatusProvider by lazy {
        DeviceStatusProvider(powerRepository, DataSaverStateSource(context), DeviceScreenAdapter(DeviceScreenRepository(context)), CpuCoreSource(),
            MemoryStatusSource(context), StorageStatusSource(), RunningProcessDetector(context))
    }
    private val wifiDataRepository by lazy { AndroidWifiDataRepository(context) }
    private val _sdkDataSource by lazy { ApiClientFactory.createClient(context, preferences) }
    private val _appStatsKpiRepository by lazy { StatsSenderFactory.create(context, preferences) }
    private val appTimeUsageRepository by lazy { UsageStatsAppTimeUsageRepository(UsageStatsTimeRangeHolder(context)) }
    private val _screenUsageRepository by lazy { DataSourceFactoryHolder.createDataSource(context) }
    @Suppress("UNCHECKED_CAST")
    private val appCellTrafficManager by lazy {
        // The send delay is spread over 0..22 hours by the account id
        AppCellTrafficManager(AppCellTrafficDataSourceImpl(context) as AppCellTrafficDataSource<CellEvent>) { _sdkAccountRepository.getSdkAccount().weplanAccountId.rem(23) }
    }
    private val _locationProfileRepository by lazy { LocationProfileRepository(LocationRepositoryFactory.create(context), preferences) }

    override fun getPermissionRepository(): PermissionRepository = permissionRepository
    override fun getSimInfoRepository(): SimInfoRepository = _simInfoRepository
    override fun getSdkAccountRepository(): SdkAccountRepository = _sdkAccountRepository
    override fun getSessionRepository(): SdkAccountRepository = _sdkAccountRepository
    override fun getPreferenceStore(): PreferenceStore = preferences
    override fun getSdkPreferences(): PreferenceStore = preferences

    override fun getLocationCellKpiRepository(): LocationCellKpiRepository = cellSettingsRepository
    override fun getConfigRepository(): ConfigRepository = cellSettingsRepository
    override fun getCellIdentitySampleRepository(): CellIdentitySampleRepository = cellIdentityRepository
    override fun getWifiRepository(): WifiProviderInfoRepository = wifiProviderRepository
    override fun getWifiSettingsProvider(): WifiProviderInfoRepository = wifiProviderRepository
    override fun getWifiScanRepository(): WifiScanRepository = scanWifiRepository
    override fun getScanWifiKpiSettingsHolder(): ScanWifiKpiSettingsHolder = scanWifiRepository
    override fun getGlobalThroughputKpiRepository(): CounterRepository = throughputRepository
    override fun getThroughputSettingsRepository(): ThroughputSettingsRepository = throughputRepository
    override fun getGlobalThroughputRepository(): KpiProvider = pingRepository
    override fun getKpiProvider(): KpiProvider = pingRepository
    override fun getPingRunner(): PingRunner = pingManager
    override fun getWebTestSettingsRepository(): WebTestSettingsRepository = pingManager
    override fun getLocationGroupKpiRepository(): LocationGroupKpiRepository = locationGroupRepository
    override fun getMutableConfigRepository(): MutableConfigRepository = locationGroupRepository
    override fun getActiveSnapshotRepository(): CallSnapshotRepository = phoneCallRepository
    override fun getCellSnapshotSource(): CallSnapshotRepository = phoneCallRepository
    override fun getAppStatsRepository(): IndoorKpiRepository = indoorRepository
    override fun getSecondaryWorkerSource(): IndoorKpiRepository = indoorRepository
    override fun getIndoorKpiSettingsHolder(): IndoorKpiSettingsHolder = indoorRepository
    override fun getAppUsageRepository(): IndoorKpiRepository = persistenceRepository
    override fun getNotificationRepository(): Eligibility = autogenerationPolicy
    override fun getEligibilityRepository(): Eligibility = autogenerationPolicy
    override fun getIndoorRepository(): ExternalKpiProvider = marketShareRepository
    override fun getKpiRepository(): ExternalKpiProvider = marketShareRepository
    override fun getNetworkDevicesKpiRepository(): NetworkDevicesKpiRepository = _networkDevicesKpiRepository
    override fun getNetworkDevicesKpiSettingsHolder(): NetworkDevicesKpiSettingsHolder = _networkDevicesKpiRepository
    override fun getBatteryRepository(): BatterySnapshotRepository = batteryRepository
    override fun getWorkerSource(): BatterySnapshotRepository = batteryRepository
    override fun getPingRepository(): BatterySnapshotRepository = batteryRepository
    override fun getCellDataRepository(): MobilitySnapshotKpiRepository = mobilityRepository
    override fun getMobilitySnapshotRepository(): MobilitySnapshotKpiRepository = mobilityRepository
    override fun getKpiGlobalSettingsHolder(): ConfigHolder = kpiGlobalSettingsRepository
    override fun getWeplanEventRepository(): ToggleState = _firehoseSettingsRepository
    override fun getFirehoseSettingsRepository(): ToggleState = _firehoseSettingsRepository
    override fun getSyncSettingsHolder(): SyncSettingsHolder = alarmSettingsRepository
    override fun getSensorListWindowSettingsRepository(): SdkEventSource = accelerometerSettingsRepository
    override fun getMobilityIntervalSettingsRepository(): ObservableDataSource = mobilitySettingsRepository
    override fun getTriggerSettingsDataSource(): TriggerListener = triggerSettingsRepository
    override fun getSdkInfoProvider(): SdkInfoProvider = deviceInfoRepository
    override fun getPowerProvider(): PowerSaveStateSource = powerRepository
    override fun getConnectionProvider(): PowerSaveStateSource = powerRepository
    override fun getSensorReader(): SensorReader = itemProvider
    override fun getNetworkListenerRegistry(): NetworkListenerRegistry = connectivityMonitor
    override fun getAlarmListener(): AlarmListener = AlarmListenerProvider.getAlarmListener(context)
    override fun getTetheringData(): TetheringData = tetheringData
    override fun getAppDataConsumptionRepository(): AppDataConsumptionRepository = _appDataConsumptionRepository
    override fun getUsageStatsRepository(): InstalledAppsRepository = installedAppsRepository
    override fun getInstalledAppsRepository(): InstalledAppsRepository = installedAppsRepository
    override fun getAppUsageStore(): AppUsageStore<*> = appThroughputRepository
    override fun getCellAppUsageRepository(): AppUsageDetailRepository = appUsageDetailRepository
    override fun getCellRepository(): CellRepository = cellRepository
    override fun getCellDataSource(): SdkConfigRepository = sdkConfigRepository
    override fun getLocationProfileRepository(): LocationProfileRepository = _locationProfileRepository

    override fun getMobilityManager(): MobilityManager = _mobilityManager
    override fun getLocationSettingsRepository(): LocationSettingsRepository = locationSettingsRepository

    override fun getStatusRepository(): StatusRepository = EmptyStatusRepository
    override fun getSubscriptionRepository(): SubscriptionRepository = EmptySubscriptionRepository
    override fun getConfigurationRepository(): ConfigurationRepository = EmptyConfigurationRepository
    override fun getPreferencesRepository(): PreferencesRepository = EmptyPreferencesRepository
    override fun getAnalyticsRepository(): AnalyticsRepository = EmptyAnalyticsRepository
    override fun getRemoteRepository(): RemoteRepository = EmptyRemoteRepository
    override fun getDeviceRepository(): DeviceRepository = EmptyDeviceRepository
    override fun getPhoneCallRepository(): PhoneCallRepository = EmptyPhoneCallRepository

    override fun getAppRepository(): SdkCredentialRepository = sdkAuthRepository
    override fun getSdkDataSource(): SdkDataSource = _sdkDataSource
    override fun getSdkAuthRepository(): SdkAuthRepository = sdkAuthRepository
    override fun getAppStatsKpiSettings(): AppStatsKpiSettings = appStatsKpiSettings
    override fun getAsyncStatusProvider(): AsyncStatusProvider = asyncStatusProvider
    override fun getAppTimeUsageRepository(): AppTimeUsageRepository = appTimeUsageRepository
    override fun getEventRepository(): AppTimeUsageRepository = getAppTimeUsageRepository()
    override fun getCurrentConnectionStatusRepository(): DataStatusHolder<ConnectionState> = connectionStatusRepository
    override fun getWifiDataProvider(): WifiDataRepository = wifiDataRepository
    override fun getWifiDataRepository(): WifiDataRepository = getWifiDataProvider()
    override fun getScreenUsageRepository(): ScreenUsageRepository = _screenUsageRepository
    override fun getAppCellTrafficKpiRepository(): AppCellTrafficKpiRepository = appCellTrafficManager
    override fun getAppThroughputKpiRepository(): AppThroughputKpiRepository = appThroughputStatsRepository
    override fun getBatteryStatsRepository(): UsageItemRepositoryImpl = _appStatsKpiRepository
    override fun getAppStatsKpiRepository(): UsageItemRepositoryImpl = getBatteryStatsRepository()
    override fun getTelephonyRepositoryFor(simInfo: SdkSubscription?): TelephonyRepository =
        synchronized(telephonyRepositories) {
            telephonyRepositories.getOrPut(simInfo?.subscriptionId) { AndroidTelephonyRepository(context, simInfo) }
        }

    override fun getTelephonyRepository(): TelephonyRepository = getDefaultTelephonyRepository()
    override fun getDefaultTelephonyRepository(): TelephonyRepository =
        SdkRepository.SdkRepositoryHelper.getDefaultTelephonyRepository(this)

    /**
     * Pide el repositorio al holder en cada llamada, asi el permiso de uso se vuelve a mirar hasta
     * que se concede.
     */
    private class UsageStatsAppTimeUsageRepository(private val holder: TimeRangeHolder) : AppTimeUsageRepository {
        override fun getTimeRangeCursor(beginTime: Long, endTime: Long): ForegroundMonitor =
            holder.get().getTimeRangeCursor(beginTime, endTime)

        override fun getUsageMap(
            intervalType: TimeRangeRepository.IntervalType,
            beginTime: Long,
            endTime: Long
        ): Map<String, TimeRange> = holder.get().getUsageMap(intervalType, beginTime, endTime)

        override fun getCountMap(beginTime: Long, endTime: Long): Map<String, Int> =
            holder.get().getCountMap(beginTime, endTime)
    }

    // Repositorios sin miembros: nadie les pide nada todavia
    private object EmptyStatusRepository : StatusRepository
    private object EmptySubscriptionRepository : SubscriptionRepository
    private object EmptyConfigurationRepository : ConfigurationRepository
    private object EmptyPreferencesRepository : PreferencesRepository
    private object EmptyAnalyticsRepository : AnalyticsRepository
    private object EmptyRemoteRepository : RemoteRepository
    private object EmptyDeviceRepository : DeviceRepository
    private object EmptyPhoneCallRepository : PhoneCallRepository
}
