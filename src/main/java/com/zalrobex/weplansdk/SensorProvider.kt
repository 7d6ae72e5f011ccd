/*
 * Implements DeviceMetrics by handing out scheduler objects built from the context: the interval
 * schedule as primary, the daily range as secondary, the interval alarm sender as total, and an
 * AlarmRepository picked by API level as status.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal class SensorProvider(private val context: Context): DeviceMetrics {

    private val dailyRange: DailyRange by lazy { DailyRange(context) }
    private val intervalAlarmSender: IntervalAlarmSender by lazy { IntervalAlarmSender(context) }
    /**
     * Created eagerly, unlike the lazy members: SyncAlarmScheduler on Lollipop or later, SyncJob
     * on older versions.
     */
    private val batteryProvider: AlarmRepository = if (AndroidVersion.isLollipopOrAbove()) SyncAlarmScheduler(context) else SyncJob(context)
    private val intervalSchedule: IntervalSchedule by lazy { IntervalSchedule(context) }
    private val minutelySchedule: MinutelySchedule by lazy { MinutelySchedule(context) }

    override fun getPrimaryUnit(): AlarmSchedulerBase = intervalSchedule

    override fun getSecondaryUnit(): AlarmSchedulerBase = dailyRange

    override fun getTotalUnit(): AlarmSchedulerBase = intervalAlarmSender

    override fun getStatus(): AlarmRepository = batteryProvider
}
