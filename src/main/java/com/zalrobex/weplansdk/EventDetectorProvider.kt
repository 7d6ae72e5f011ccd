/*
 * Maps each ModelType key, or an SdkEventType converted to one, to a detector supplied by the
 * abstract getters below. getDetector(ModelType) picks a getter in a single when expression and
 * casts the result to EventDetector of the key's type, so callers get a typed detector without
 * knowing which getter backs it. Three keys share a detector that never emits. Two getters have
 * default instances, and implementors must supply the rest. Some getters serve more than one key,
 * so the same object may be handed out for different keys.
 */
package com.zalrobex.weplansdk

interface EventDetectorProvider : DeviceMetrics {

    fun getSettings(): SettingsDetector

    /**
     * Untyped entry point: ModelType.fromEventType converts the event type and the typed overload
     * does the lookup, so the caller gets no element type.
     */
    fun getDetector(type: SdkEventType): EventDetector<*> {
        return getDetector(ModelType.fromEventType(type))
    }

    /**
     * At run time the cast only checks that the value is an EventDetector, because the Type
     * argument is erased. A getter whose element type differs from the key's passes here and fails
     * only where its values are read. A branch whose value is not an EventDetector throws
     * ClassCastException at this cast.
     */
    @Suppress("UNCHECKED_CAST")
    fun <Type> getDetector(event: ModelType<Type>): EventDetector<Type> {
        // The when is used as an expression, so it must cover every ModelType; a new key without a
        // branch here fails to compile.
        return when (event) {
            // The keys that carry Unit or Any get a detector of Unit whose start and stop do nothing, so nothing is
            // ever emitted for them.
            ModelType.EmptyModelType, ModelType.NoneModelType, ModelType.AnyModelType -> UnitEventDetector
            // ServiceStateModelType and CellStatusField both resolve to getLocationDetector, so
            // both keys get whatever object that getter returns.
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
        } as EventDetector<Type>
    }

    fun getLightDetector(): Startable<ActivityRecognition>
    fun getSpeedTestDetector(): EventDetector<RingerMode>
    fun getCellDetector(): EventDetector<DeviceInfo>
    fun getWifiDetector(): EventDetector<NetworkStatus>
    fun getDataConnectivityDetector(): EventDetector<AppEvent>
    fun getDefaultDetector(): EventDetector<ConnectivityInfo>
    fun getScreenStateDetector(): EventDetector<PowerEvent>
    /**
     * Returns PowerEventTracker unless an implementor overrides it; ScreenStateField resolves to
     * whichever is in effect.
     */
    fun getScreenDetector(): EventDetector<PowerEvent> = PowerEventTracker
    fun getServiceStateDetector(): EventDetector<BatteryInfo>
    fun getSimCardDetector(): EventDetector<NetworkState>
    fun getChargingDetector(): EventDetector<TetheringMode>
    fun getLocationDetector(): ResultStream<CellStatusSource>
    fun getSnapshotDetector(): ResultStream<CellPairProvider>
    fun getBatteryDetector(): EventDetector<PowerSaveState>
    fun getCallDetector(): EventDetector<ActivityRecord>
    fun getAppUsageDetector(): ResultStream<NetworkPlanProvider>
    fun getSimDetector(): EventDetector<LocationHolder>
    fun getSimConnectionDetector(): ResultStream<CombinedTrigger>
    fun getScanDetector(): ResultStream<CellInfoHolder>
    fun getPhoneStateDetector(): ResultStream<NetworkTypeSnapshot>
    fun getMobilityDetector(): EventDetector<DetectedActivity>
    fun getAppDetector(): EventDetector<CellInfoSource>
    fun getWifiScanDetector(): EventDetector<WifiScanEvent>
    fun getPermissionDetector(): EventDetector<ActiveStateProvider>
    fun getGlobalDetector(): EventDetector<SdkAccount>
    fun getNetworkDetector(): EventDetector<ConnectivityType>
    fun getActivityDetector(): EventDetector<NetworkActivitySnapshot>
    fun getNotificationDetector(): EventDetector<PermissionState.UsageStats>
    fun getCellIdentityDetector(): EventDetector<AppListProvider>
    fun getPrimaryContext(): RefreshAction
    fun getClockProvider(): RefreshAction
    fun getTimerProvider(): RefreshAction
    fun getAlarmProvider(): RefreshAction
    /**
     * Returns SdkAccountSyncManager unless overridden; AppInstalledField resolves to it.
     */
    fun getProcessDetector(): EventDetector<SdkAccountReadable> = SdkAccountSyncManager
    fun getServiceProvider(): ConfigSyncController
    fun getSdkProvider(): CoverageLocationManager

    /**
     * As an object, one instance serves EmptyModelType, NoneModelType and AnyModelType and is cast
     * to each caller's type argument.
     */
    private object UnitEventDetector : BaseEventSource<Unit>() {
        override fun startMonitoring() {}
        override fun stopMonitoring() {}
    }
}
