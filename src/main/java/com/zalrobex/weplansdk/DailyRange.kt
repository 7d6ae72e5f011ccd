package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate

internal class DailyRange constructor(context: Context) : AlarmSchedulerBase(context, AlarmType.DAILY) {
    override val intervalMinutes: Int = 24 * 60

    // The start of the next day: at 10:07 this gives 00:00 of tomorrow.
    override val nextDate: WeplanDate
        get() = WeplanDate().withTimeAtStartOfDay().plusDays(1)

}
