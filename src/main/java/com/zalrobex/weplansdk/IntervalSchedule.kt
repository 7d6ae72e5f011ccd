package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate

internal class IntervalSchedule constructor(context: Context) : AlarmSchedulerBase(context, AlarmType.PRE_DAY) {
    override val intervalMinutes: Int = 24 * 60

    /**
     * The last minutes of the day, before the daily alarm: 23:55 of today, or of tomorrow once
     * today's has passed.
     */
    override val nextDate: WeplanDate
        get() {
            val date = WeplanDate().withTimeAtStartOfDay().plusDays(1).minusMinutes(5)
            return if (date.isBeforeNow()) date.plusDays(1) else date
        }

}
