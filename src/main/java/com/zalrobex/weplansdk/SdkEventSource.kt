package com.zalrobex.weplansdk

/**
 * Holds the sensor list window settings (SensorConfig) and the listeners registered for them.
 */
interface SdkEventSource {

    val settings: SensorConfig

    fun setSettings(settings: SensorConfig)

    fun addListener(sensorListWindowSettingsListener: SdkEventListener2)

    fun removeListener(sensorListWindowSettingsListener: SdkEventListener2)

    interface SdkEventListener2
}
