package com.zalrobex.weplansdk

interface EventDetectorProvider : DeviceMetrics {

    fun getSettings(): SettingsDetector

    /**
     * The event type is first turned into its ModelType, then dispatched through the generic
     * overload below. The element type is lost, hence the star projection.
     */
    fun getDetector(type: SdkEventType): EventSource2<*> {
        return getDetector(ModelType.fromEventType(type))
    }

    /**
     * The generic type is erased at runtime, so this cast is never checked here. Each branch must
     * return a repository whose element type matches the ModelType's type argument, or a
     * ClassCastException appears later, where items are read.
     */
    @Suppress("UNCHECKED_CAST")
    fun <Type> getDetector(event: ModelType<Type>): EventSource2<Type> {
        // This when is used as an expression with no else, so the compiler requires every
        // ModelType to be listed. Adding a ModelType means adding a branch here.
        return when (event) {
            // The keys that carry Unit or Any get a detector of Unit whose start and stop do nothing, so nothing is
            // ever emitted for them.
            ModelType.EmptyModelType, ModelType.NoneModelType, ModelType.AnyModelType -> UnitEventDetector
            ModelType.ServiceStateModelType -> getLocationDetector()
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
            ModelType.BootstrapConfigModelType -> getSettings()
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
            ModelType.ToggleStateModelType -> getBatteryDetector()
            ModelType.CallField -> getCallDetector()
            ModelType.AuxiliaryUnitField -> getTotalUnit()
            ModelType.StatusField -> getStatus()
            ModelType.PrimaryUnitField -> getPrimaryUnit()
            ModelType.SecondaryUnitField -> getSecondaryUnit()
            ModelType.AlarmField -> getAlarmProvider()
            ModelType.ClockField -> getClockProvider()
            ModelType.TimerField -> getTimerProvider()
            ModelType.PrimaryContextField -> getPrimaryContext()
            ModelType.AppUpdatedField -> getNotificationDetector()
        } as EventSource2<Type>
    }

    fun getLightDetector(): Startable<ActivityRecognition>
    fun getSpeedTestDetector(): EventSource2<RingerMode>
    fun getCellDetector(): EventSource2<DeviceInfo>
    fun getWifiDetector(): EventSource2<NetworkStatus>
    fun getDataConnectivityDetector(): EventSource2<AppEvent>
    fun getDefaultDetector(): EventSource2<ConnectivityInfo>
    fun getScreenStateDetector(): EventSource2<PowerEvent>
    fun getScreenDetector(): EventSource2<PowerEvent> = PowerEventTracker
    fun getServiceStateDetector(): EventSource2<BatteryInfo>
    fun getSimCardDetector(): EventSource2<NetworkState>
    fun getChargingDetector(): EventSource2<TetheringMode>
    fun getLocationDetector(): ResultStream<CellStatusSource>
    fun getSnapshotDetector(): ResultStream<CellPairProvider>
    fun getBatteryDetector(): EventSource2<ToggleState2>
    fun getCallDetector(): EventSource2<ActivityRecord>
    fun getAppUsageDetector(): ResultStream<NetworkPlanProvider>
    fun getSimDetector(): EventSource2<LocationHolder>
    fun getSimConnectionDetector(): ResultStream<CombinedTrigger>
    fun getScanDetector(): ResultStream<CellInfoHolder>
    fun getPhoneStateDetector(): ResultStream<NetworkSnapshot2>
    fun getMobilityDetector(): EventSource2<DetectedActivity>
    fun getAppDetector(): EventSource2<CellInfoSource>
    fun getWifiScanDetector(): EventSource2<WifiScanSnapshot2>
    fun getPermissionDetector(): EventSource2<ActiveStateProvider>
    fun getGlobalDetector(): EventSource2<SdkAccount>
    fun getNetworkDetector(): EventSource2<NetworkType2>
    fun getActivityDetector(): EventSource2<TrafficSnapshot2>
    fun getNotificationDetector(): EventSource2<PermissionState.UsageStatsPermission2>
    fun getCellIdentityDetector(): EventSource2<AppListProvider>
    fun getPrimaryContext(): RefreshAction
    fun getClockProvider(): RefreshAction
    fun getTimerProvider(): RefreshAction
    fun getAlarmProvider(): RefreshAction
    fun getProcessDetector(): EventSource2<SdkAccount2> = SdkAccountSyncManager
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
