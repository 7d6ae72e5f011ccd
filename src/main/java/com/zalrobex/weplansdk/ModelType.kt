package com.zalrobex.weplansdk

/**
 * Each object is a singleton key whose TYPE names the data it carries. Objects with the same TYPE
 * are still distinct keys, for example the four alarm keys that all carry AlarmType.
 */
sealed class ModelType<TYPE>() {

    companion object {
        /**
         * The mapping lives in SdkEventType.getDataProvider. The result is star-projected because
         * the concrete TYPE is not known here.
         */
        fun fromType(type: SdkEventType): ModelType<*> = type.getDataProvider()
    }

    /**
     * EmptyModelType and NoneModelType both carry Unit but are different objects, so they never
     * compare equal.
     */
    object EmptyModelType : ModelType<Unit>()

    object PrimaryPowerModelType : ModelType<PowerEvent>()
    object SecondaryPowerModelType : ModelType<PowerEvent>()

    object NetworkStateModelType : ModelType<NetworkState>()

    object NoneModelType : ModelType<Unit>()
    object AnyModelType : ModelType<Any?>()

    object BootstrapConfigModelType : ModelType<BootstrapConfig>()

    object AppListModelType : ModelType<AppListProvider>()
    object LocationHolderModelType : ModelType<LocationHolder>()
    object DetectedActivityModelType : ModelType<DetectedActivity>()
    object ActivityRecognitionModelType : ModelType<ActivityRecognition>()
    object ActivityRecordModelType : ModelType<ActivityRecord>()
    object DeviceModelType : ModelType<DeviceInfo>()
    object BatteryModelType : ModelType<BatteryInfo>()
    object NetworkStatusModelType : ModelType<NetworkStatus>()
    object RingerModeModelType : ModelType<RingerMode>()
    object AppEventModelType : ModelType<AppEvent>()
    object ToggleStateModelType : ModelType<ToggleState2>()
    object TrafficSnapshotModelType : ModelType<TrafficSnapshot2>()
    object TetheringModeModelType : ModelType<TetheringMode>()
    object ItemListModelType : ModelType<WifiScanSnapshot2>()
    object CellInfoSourceModelType : ModelType<CellInfoSource>()
    object DataConnectivityModelType : ModelType<ConnectivityInfo>()
    object NetworkTypeModelType : ModelType<NetworkType2>()
    object LocationSnapshotModelType : ModelType<LocationSnapshot2>()
    object ServiceStateModelType : ModelType<ServiceState3>()
    object CellInfoHolderModelType : ModelType<CellInfoHolder>()
    object NetworkPlanModelType : ModelType<NetworkPlanProvider>()
    object CombinedTriggerModelType : ModelType<CombinedTrigger>()
    object CellPairModelType : ModelType<CellPairProvider>()
    object NetworkSnapshotModelType : ModelType<NetworkSnapshot2>()
    object PrimaryAlarmModelType : ModelType<AlarmType>()
    object SecondaryAlarmModelType : ModelType<AlarmType>()
    object TertiaryAlarmModelType : ModelType<AlarmType>()
    object QuaternaryAlarmModelType : ModelType<AlarmType>()
    object PrimarySdkTaskModelType : ModelType<SdkTaskType>()
    object SecondarySdkTaskModelType : ModelType<SdkTaskType>()
    object TertiarySdkTaskModelType : ModelType<SdkTaskType>()
    object QuaternarySdkTaskModelType : ModelType<SdkTaskType>()
    object UsageStatsPermissionModelType : ModelType<PermissionState.UsageStatsPermission2>()

}
