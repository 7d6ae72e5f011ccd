/*
 * Catalogues SDK event types, each paired with a reason group and a model type, and offers lookups
 * by reason group and by ordinal. Both lookups scan values() in declaration order, so their
 * results follow the order of the constants below.
 */
package com.zalrobex.weplansdk

/**
 * Each constant ties a reason group to the ModelType that supplies its data. Several
 * types can share one reason, so filtering by kind returns a group rather than a single type.
 */
enum class SdkEventType(
    private val kind: SdkReason,
    private val dataProvider: ModelType<*>
) {
    /**
     * Unknown is what fromOrdinal returns for any ordinal that has no constant.
     */
    Unknown(SdkReason.None, ModelType.EmptyModelType),
    /**
     * A model type may appear under several constants; AppUpdatedField is used by PowerOff,
     * NotificationStatus and UsageStats.
     */
    PowerOff(SdkReason.Power, ModelType.AppUpdatedField),
    PowerOn(SdkReason.Power, ModelType.AppInstalledField),

    UserRegistration(SdkReason.SDK, ModelType.AppInstalledField),
    SdkConfigurationUpdateStatus(SdkReason.SDK, ModelType.NetworkField),

    SensorListWindow(SdkReason.Sensor, ModelType.LightField),
    MobilityInterval(SdkReason.Sensor, ModelType.CallField),

    NotificationStatus(SdkReason.Device, ModelType.AppUpdatedField),
    DeviceSimState(SdkReason.Device, ModelType.CellIdentityField),
    Battery(SdkReason.Device, ModelType.ServiceStateField),
    Screen(SdkReason.Device, ModelType.WifiField),
    PowerSaver(SdkReason.Device, ModelType.ToggleStateModelType),
    Tethering(SdkReason.Device, ModelType.ConnectivityField),
    ScanWifi(SdkReason.Device, ModelType.WifiScanField),
    Mobility(SdkReason.Device, ModelType.MobilityField),
    ProfiledLocation(SdkReason.Device, ModelType.SimField),
    Ringer(SdkReason.Device, ModelType.SpeedTestField),
    NetLocation(SdkReason.Device, ModelType.NetworkField),
    AppStatus(SdkReason.Device, ModelType.AppEventField),
    WifiProvider(SdkReason.Device, ModelType.BootstrapConfigModelType),
    Connection(SdkReason.Device, ModelType.LocationField),
    DataConnectivityInfo(SdkReason.Device, ModelType.DataConnectivityModelType),
    Throughput(SdkReason.Device, ModelType.ActivityField),

    MultiSimCallState(SdkReason.MultiSim, ModelType.DataUsageField),
    MultiSimDetailedServiceState(SdkReason.MultiSim, ModelType.CellStatusField),
    MultiSimCellIdentity(SdkReason.MultiSim, ModelType.ScanField),
    MultiSimConnectionStatus(SdkReason.MultiSim, ModelType.ScreenStateField),
    MultiSimCellSnapshot(SdkReason.MultiSim, ModelType.BatteryField),
    MultiSimNetwork(SdkReason.MultiSim, ModelType.ForegroundTimeField),

    /**
     * filterByKind(SdkReason.Alarm) returns these four constants in this order.
     */
    AlarmInterval(SdkReason.Alarm, ModelType.AuxiliaryUnitField),
    AlarmHourly(SdkReason.Alarm, ModelType.StatusField),
    AlarmPreDay(SdkReason.Alarm, ModelType.PrimaryUnitField),
    AlarmDaily(SdkReason.Alarm, ModelType.SecondaryUnitField),

    ActionCellEvent(SdkReason.Action, ModelType.AlarmField),
    ActionAppsEvent(SdkReason.Action, ModelType.ClockField),
    ActionMarketShareEvent(SdkReason.Action, ModelType.TimerField),
    ActionActiveSnapshotEvent(SdkReason.Action, ModelType.PrimaryContextField),

    UsageStats(SdkReason.Permission, ModelType.AppUpdatedField);

    fun getKind(): SdkReason {
        return kind
    }

    fun getDataProvider(): ModelType<*> {
        return dataProvider
    }

    companion object {
        /**
         * Wraps the single kind in a list, so it behaves exactly like filterByKinds with one
         * element.
         */
        fun filterByKind(kind: SdkReason): List<SdkEventType> = filterByKinds(listOf(kind))

        fun filterByKinds(kinds: List<SdkReason>): List<SdkEventType> {
            // An empty kinds list yields an empty result. Repeated kinds do not repeat constants,
            // since each constant is tested once.
            return values().filter { kinds.contains(it.getKind()) }
        }

        fun fromOrdinal(ordinal: Int): SdkEventType {
            // Matches by position, so inserting or reordering constants changes what a given
            // ordinal maps to. For example, 1 maps to PowerOff now, while -1 or any value past the
            // last constant gives Unknown.
            return values().firstOrNull { it.ordinal == ordinal } ?: Unknown
        }
    }
}
