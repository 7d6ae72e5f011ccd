/*
 * Defines a closed set of singleton keys, each typed by the kind of value it refers to, so a
 * lookup by key can return a statically typed result. Every key is an object, so matching compares
 * by identity and a when over the sealed class can cover every case. fromEventType leaves the
 * choice to the event type's own provider and returns the key with its payload type erased.
 */
package com.zalrobex.weplansdk

sealed class ModelType<TYPE>() {

    companion object {
        /**
         * Returns a star-projected key because the event picks the key at runtime; callers that
         * need the payload type must match on the concrete object.
         */
        fun fromEventType(type: SdkEventType): ModelType<*> = type.getDataProvider()
    }

    /**
     * EmptyModelType and NoneModelType both carry Unit but are separate objects, so matching on
     * one never matches the other.
     */
    object EmptyModelType : ModelType<Unit>()

    object ScreenOnField : ModelType<PowerEvent>()
    object ScreenStateField : ModelType<PowerEvent>()

    object SimCardField : ModelType<NetworkState>()

    object NoneModelType : ModelType<Unit>()
    /**
     * The Any? argument lets this key stand for a payload of any type, including null.
     */
    object AnyModelType : ModelType<Any?>()

    object BootstrapConfigModelType : ModelType<BootstrapConfig>()

    /**
     * From here on, the type argument, not the object's name, fixes what payload a key refers to;
     * read it before relying on the name.
     */
    object CellIdentityField : ModelType<AppListProvider>()
    object SimField : ModelType<LocationHolder>()
    object MobilityField : ModelType<DetectedActivity>()
    object LightField : ModelType<ActivityRecognition>()
    object CallField : ModelType<ActivityRecord>()
    object DeviceModelType : ModelType<DeviceInfo>()
    object PermissionField : ModelType<ActiveStateProvider>()
    object AppInstalledField : ModelType<SdkAccountReadable>()
    object CellStatusField : ModelType<CellStatusSource>()
    object NetworkField : ModelType<SdkLoginSettings>()
    object ServiceStateField : ModelType<BatteryInfo>()
    object WifiField : ModelType<NetworkStatus>()
    object SpeedTestField : ModelType<RingerMode>()
    object AppEventField : ModelType<AppEvent>()
    object ToggleStateModelType : ModelType<PowerSaveState>()
    object ActivityField : ModelType<NetworkActivitySnapshot>()
    object ConnectivityField : ModelType<TetheringMode>()
    object WifiScanField : ModelType<WifiScanEvent>()
    object AppField : ModelType<CellInfoSource>()
    object DataConnectivityModelType : ModelType<ConnectivityInfo>()
    object LocationField : ModelType<ConnectivityType>()
    object SdkField : ModelType<LocationModel>()
    object ServiceStateModelType : ModelType<DeviceServiceState>()
    object ScanField : ModelType<CellInfoHolder>()
    object DataUsageField : ModelType<NetworkPlanProvider>()
    object SimConnectionField : ModelType<CombinedTrigger>()
    object BatteryField : ModelType<CellPairProvider>()
    object ForegroundTimeField : ModelType<NetworkTypeSnapshot>()
    /**
     * These four keys share AlarmType as payload, and the next four share SdkTaskType; identity
     * still tells each one apart.
     */
    object AuxiliaryUnitField : ModelType<AlarmType>()
    object StatusField : ModelType<AlarmType>()
    object PrimaryUnitField : ModelType<AlarmType>()
    object SecondaryUnitField : ModelType<AlarmType>()
    object AlarmField : ModelType<SdkTaskType>()
    object ClockField : ModelType<SdkTaskType>()
    object TimerField : ModelType<SdkTaskType>()
    object PrimaryContextField : ModelType<SdkTaskType>()
    object AppUpdatedField : ModelType<PermissionState.UsageStats>()

}
