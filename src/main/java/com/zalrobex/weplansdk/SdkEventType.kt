package com.zalrobex.weplansdk

/**
 * Each constant ties a reason group to the AppUsageEventField that supplies its data. Several
 * types can share one reason, so filtering by kind returns a group rather than a single type.
 */
enum class SdkEventType(
    private val kind: SdkReason,
    private val dataProvider: AppUsageEventField<*>
) {
    /**
     * Unknown is the fallback for fromOrdinal and is the only type whose kind is SdkReason.None.
     */
    Unknown(SdkReason.None, AppUsageEventField.EmptyModelType.instance),
    PowerOff(SdkReason.Power, AppUsageEventField.AppUpdatedField.instance),
    PowerOn(SdkReason.Power, AppUsageEventField.AppInstalledField.instance),

    UserRegistration(SdkReason.SDK, AppUsageEventField.UserRegistrationModelType.instance),
    SdkConfigurationUpdateStatus(SdkReason.SDK, AppUsageEventField.SdkConfigurationUpdateStatusModelType.instance),

    SensorListWindow(SdkReason.Sensor, AppUsageEventField.SensorListWindowModelType.instance),
    MobilityInterval(SdkReason.Sensor, AppUsageEventField.MobilityIntervalModelType.instance),

    NotificationStatus(SdkReason.Device, AppUsageEventField.NotificationStatusModelType.instance),
    DeviceSimState(SdkReason.Device, AppUsageEventField.DeviceSimStateModelType.instance),
    Battery(SdkReason.Device, AppUsageEventField.BatteryModelType.instance),
    Screen(SdkReason.Device, AppUsageEventField.ScreenModelType.instance),
    PowerSaver(SdkReason.Device, AppUsageEventField.ToggleStateModelType.instance),
    Tethering(SdkReason.Device, AppUsageEventField.ConnectivityField.instance),
    ScanWifi(SdkReason.Device, AppUsageEventField.ScanWifiModelType.instance),
    Mobility(SdkReason.Device, AppUsageEventField.MobilityModelType.instance),
    ProfiledLocation(SdkReason.Device, AppUsageEventField.ProfiledLocationModelType.instance),
    Ringer(SdkReason.Device, AppUsageEventField.RingerModelType.instance),
    NetLocation(SdkReason.Device, AppUsageEventField.NetworkField.instance),
    AppStatus(SdkReason.Device, AppUsageEventField.AppStatusModelType.instance),
    WifiProvider(SdkReason.Device, AppUsageEventField.WifiProviderModelType.instance),
    Connection(SdkReason.Device, AppUsageEventField.LocationField.instance),
    DataConnectivityInfo(SdkReason.Device, AppUsageEventField.DataConnectivityModelType.instance),
    Throughput(SdkReason.Device, AppUsageEventField.ThroughputModelType.instance),

    MultiSimCallState(SdkReason.MultiSim, AppUsageEventField.DataUsageField.instance),
    MultiSimDetailedServiceState(SdkReason.MultiSim, AppUsageEventField.MultiSimDetailedServiceStateModelType.instance),
    MultiSimCellIdentity(SdkReason.MultiSim, AppUsageEventField.MultiSimCellIdentityModelType.instance),
    MultiSimConnectionStatus(SdkReason.MultiSim, AppUsageEventField.ScreenStateField.instance),
    MultiSimCellSnapshot(SdkReason.MultiSim, AppUsageEventField.BatteryField.instance),
    MultiSimNetwork(SdkReason.MultiSim, AppUsageEventField.MultiSimNetworkModelType.instance),

    AlarmInterval(SdkReason.Alarm, AppUsageEventField.AlarmIntervalModelType.instance),
    AlarmHourly(SdkReason.Alarm, AppUsageEventField.AlarmHourlyModelType.instance),
    AlarmPreDay(SdkReason.Alarm, AppUsageEventField.AlarmPreDayModelType.instance),
    AlarmDaily(SdkReason.Alarm, AppUsageEventField.AlarmDailyModelType.instance),

    ActionCellEvent(SdkReason.Action, AppUsageEventField.ActionCellEventModelType.instance),
    ActionAppsEvent(SdkReason.Action, AppUsageEventField.ScreenOnField.instance),
    ActionMarketShareEvent(SdkReason.Action, AppUsageEventField.ActionMarketShareEventModelType.instance),
    ActionActiveSnapshotEvent(SdkReason.Action, AppUsageEventField.ActionActiveSnapshotEventModelType.instance),

    UsageStats(SdkReason.Permission, AppUsageEventField.UsageStatsModelType.instance);

    fun getKind(): SdkReason {
        return kind
    }

    fun getDataProvider(): AppUsageEventField<*> {
        return dataProvider
    }

    companion object {
        fun filterByKind(kind: SdkReason): List<SdkEventType> = filterByKinds(listOf(kind))

        /**
         * The result keeps declaration order. Repeating a kind in kinds adds no duplicates, and an
         * empty list gives an empty result. For example, listOf(SdkReason.Alarm) yields
         * AlarmInterval, AlarmHourly, AlarmPreDay and AlarmDaily.
         */
        fun filterByKinds(kinds: List<SdkReason>): List<SdkEventType> {
            return values().filter { kinds.contains(it.getKind()) }
        }

        /**
         * Lookup is by declaration order, so inserting or reordering constants changes what an
         * ordinal resolves to. For example, 0 gives Unknown and 1 gives PowerOff, while -1 or any
         * ordinal past UsageStats also gives Unknown instead of throwing.
         */
        fun fromOrdinal(ordinal: Int): SdkEventType {
            return values().firstOrNull { it.ordinal == ordinal } ?: Unknown
        }
    }
}
