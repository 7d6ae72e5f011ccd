/*
 * Declares callbacks for mobility events, sensor windows, alarms and sync tags. Every method has
 * an empty default body, so implementers override only what they need.
 */
package com.zalrobex.weplansdk

import android.content.Context

interface MobilityListener {
    fun onInit(context: Context) {}
    fun onMobilityIntervalChanged(mobilityInterval: ActivityEvent) {}
    fun onSensorDataWindow(
        sensorListWindow: ActivityRecognition,
        mobilityHintPrediction: ActivityProvider
    ) {}
    fun onAlarm(alarm: AlarmType?, flagA: Boolean, flagB: Boolean, flagC: Boolean) {}
    fun onSyncTag(tag: String, callback: Int) {}
    fun onSyncTagList(flagA: Boolean, flagB: Boolean, syncTagList: List<String>) {}
}
