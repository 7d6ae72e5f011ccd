package com.zalrobex.weplansdk

/**
 * Holds the sensor list window settings (SensorConfig) and the listeners registered for them.
 */
interface SdkEventSource {

    val settings: SensorConfig

    fun setSettings(settings: SensorConfig)

    fun addListener(sensorListWindowSettingsListener: SensorListWindowSettingsListener)

    fun removeListener(sensorListWindowSettingsListener: SensorListWindowSettingsListener)

    interface SensorListWindowSettingsListener
}
