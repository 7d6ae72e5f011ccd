/*
 * Schedules the minutely alarm every two minutes, finding the next fire time by stepping forward
 * from the start of the current hour.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate

internal class MinutelySchedule constructor(context: Context) : AlarmSchedulerBase(context, AlarmType.MINUTELY) {
    override val intervalMinutes: Int = 2

    override val nextDate: WeplanDate
        get() {
            // At 10:07:30 this steps 10:00, 10:02, 10:04 and 10:06, then stops at 10:08, the first
            // time that is not before now.
            return WeplanDate().withTimeAtStartOfHour().apply {
                while (this.isBeforeNow()) {
                    addMinutes(intervalMinutes)
                }
            }
        }

}
