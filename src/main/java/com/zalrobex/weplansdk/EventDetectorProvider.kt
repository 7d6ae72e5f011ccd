package com.zalrobex.weplansdk

interface EventDetectorProvider : DeviceMetrics {

    fun getSettings(): SettingsDetector

    /**
     * The event type is first turned into its ModelType, then dispatched through the generic
     * overload below. The element type is lost, hence the star projection.
     */
    fun getDetector(type: SdkEventType): EntityRepository<*> {
        return getDetector(ModelType.fromEventType(type))
    }

    /**
     * The generic type is erased at runtime, so this cast is never checked here. Each branch must
     * return a repository whose element type matches the ModelType's type argument, or a
     * ClassCastException appears later, where items are read.
     */
    @Suppress("UNCHECKED_CAST")
    fun <Type> getDetector(event: ModelType<Type>): EntityRepository<Type> {
        // This when is used as an expression with no else, so the compiler requires every
        // ModelType to be listed. Adding a ModelType means adding a branch here.
        return when (event) {
            // EmptyModelType gets a detector of Unit whose start and stop do nothing, so nothing
            // is ever emitted for it.
            ModelType.EmptyModelType -> UnitEventDetector
            ModelType.ScreenOnField -> getScreenStateDetector()
            ModelType.ScreenStateField -> getScreenDetector()
            ModelType.DeviceModelType -> getCellDetector()
            ModelType.ServiceStateField -> getServiceStateDetector()
            ModelType.SimCardField -> getSimCardDetector()
            ModelType.PermissionField -> getPermissionDetector()
            ModelType.WifiField -> getWifiDetector()
            ModelType.ConnectivityField -> getChargingDetector()
            ModelType.LocationField -> getNetworkDetector()
            ModelType.WifiScanField -> getWifiScanDetector()
            ModelType.AppInstalledField -> getProcessDetector()
            ModelType.NetworkField -> getServiceProvider()
            ModelType.ActivityField -> getActivityDetector()
            ModelType.MobilityField -> getMobilityDetector()
            ModelType.SimField -> getSimDetector()
            ModelType.SpeedTestField -> getSpeedTestDetector()
            ModelType.SettingsField -> getSettings()
            ModelType.SdkField -> getSdkProvider()
            ModelType.AppEventField -> getDataConnectivityDetector()
            ModelType.CellIdentityField -> getCellIdentityDetector()
            ModelType.AppField -> getAppDetector()
            ModelType.DataConnectivityModelType -> getDefaultDetector()
            ModelType.CellStatusField -> getLocationDetector()
            ModelType.DataUsageField -> getAppUsageDetector()
            ModelType.ScanField -> getScanDetector()
            ModelType.SimConnectionField -> getSimConnectionDetector()
            ModelType.BatteryField -> getSnapshotDetector()
            ModelType.ForegroundTimeField -> getPhoneStateDetector()
            ModelType.LightField -> getLightDetector()
            ModelType.CallField -> getCallDetector()
            ModelType.AuxiliaryUnitField -> getAuxiliaryUnit()
            ModelType.StatusField -> getStatus()
            ModelType.PrimaryUnitField -> getPrimaryUnit()
            ModelType.SecondaryUnitField -> getSecondaryUnit()
            ModelType.AlarmField -> getAlarmProvider()
            ModelType.ClockField -> getClockProvider()
            ModelType.TimerField -> getTimerProvider()
            ModelType.PrimaryContextField -> getPrimaryContext()
            ModelType.AppUpdatedField -> getNotificationDetector()
        } as EntityRepository<Type>
    }

    fun getLightDetector(): Startable<ActivityRecognition>
    fun getSpeedTestDetector(): EntityRepository<RingerMode>
    fun getCellDetector(): EntityRepository<DeviceInfo>
    fun getWifiDetector(): EntityRepository<NetworkStatus>
    fun getDataConnectivityDetector(): EntityRepository<AppEvent>
    fun getDefaultDetector(): EntityRepository<ConnectivityInfo>
    fun getScreenStateDetector(): EntityRepository<PowerEvent>
    fun getScreenDetector(): EntityRepository<PowerEvent> = PowerEventTracker
    fun getServiceStateDetector(): EntityRepository<BatteryInfo>
    fun getSimCardDetector(): EntityRepository<NetworkState>
    fun getChargingDetector(): EntityRepository<TetheringMode>
    fun getLocationDetector(): ResultStream<CellStatusSource>
    fun getSnapshotDetector(): ResultStream<CellPairProvider>
    fun getBatteryDetector(): EntityRepository<ToggleState2>
    fun getCallDetector(): EntityRepository<ActivityRecord>
    fun getAppUsageDetector(): ResultStream<NetworkPlanProvider>
    fun getSimDetector(): EntityRepository<LocationHolder>
    fun getSimConnectionDetector(): ResultStream<CombinedTrigger>
    fun getScanDetector(): ResultStream<CellInfoHolder>
    fun getPhoneStateDetector(): ResultStream<NetworkSnapshot2>
    fun getMobilityDetector(): EntityRepository<DetectedActivity>
    fun getAppDetector(): EntityRepository<CellInfoSource>
    fun getWifiScanDetector(): EntityRepository<WifiScanSnapshot2>
    fun getPermissionDetector(): EntityRepository<ActiveStateProvider>
    fun getGlobalDetector(): EntityRepository<SdkAccount>
    fun getNetworkDetector(): EntityRepository<NetworkType2>
    fun getActivityDetector(): EntityRepository<TrafficSnapshot2>
    fun getNotificationDetector(): EntityRepository<PermissionState.UsageStatsPermission2>
    fun getCellIdentityDetector(): EntityRepository<AppListProvider>
    fun getPrimaryContext(): RefreshAction
    fun getClockProvider(): RefreshAction
    fun getTimerProvider(): RefreshAction
    fun getAlarmProvider(): RefreshAction
    fun getProcessDetector(): EntityRepository<SdkAccount2> = SdkAccountSyncManager
    fun getServiceProvider(): ConfigSyncController
    fun getSdkProvider(): CoverageLocationManager

    /**
     * No-op source: monitoring calls are accepted but never produce events.
     */
    private object UnitEventDetector : BaseEventSource<Unit>() {
        override fun startMonitoring() {}
        override fun stopMonitoring() {}
    }
}
