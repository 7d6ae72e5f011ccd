/*
 * Schedules the interval alarm, reading its clock type and step in minutes from the sync settings
 * on each access. The next fire time is found by stepping forward from the top of the current
 * hour.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate

internal class IntervalAlarmSender(context: Context): AlarmSchedulerBase(context, AlarmType.INTERVAL) {

    private val configRepository: SyncSettingsHolder
    by lazy { context.getRepositoryProvider().getSyncSettingsHolder() }

    // First interval boundary after now, counted from the start of the current hour
    override val nextDate: WeplanDate get() {
        val intervalMinutes = this.intervalMinutes
        val date = WeplanDate().withTimeAtStartOfHour()
        // For example, with a 15-minute step at 10:37 the date goes 10:00, 10:15, 10:30, 10:45 and
        // stops there.
        while (date.isBeforeNow()) {
            date.addMinutes(intervalMinutes)
        }
        return date
    }

    override val alarmType: ClockType get() = configRepository.settings.intervalAlarmType

    override val intervalMinutes: Int get() = configRepository.settings.intervalAlarmMinutes
}
