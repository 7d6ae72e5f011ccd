/*
 * Schedules an inexact hourly sync alarm through AlarmSchedulerBase. nextDate keeps the stored
 * date while it is in the future. Otherwise it builds the next hour's start plus a minute offset
 * from the account id, random when the id is 0, and a second offset seeded by the current
 * milliseconds.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import java.util.Random

internal class SyncJob(private val context: Context): AlarmSchedulerBase(
    context = context, alarmData = AlarmType.SYNC, exactMode = false) {

    override val intervalMinutes: Int get() = 60
    override val nextDate: WeplanDate get() {
        val date = getStoredDate()
        // Example: at 10:20 with account id 130, offset is 130 % 59 = 12, and minute 12 uses seed
        // % 59, giving 11:12 plus 0 to 58 seconds.
        if (date.isBeforeNow()) {
            val offsetMinutes = getAccountOffset()
            val offsetSeconds = computeSecondOffset(offsetMinutes, WeplanDateUtils.nowMillis())
            return WeplanDate().plusHours(1).withTimeAtStartOfHour()
                .plusMinutes(offsetMinutes)
                .plusSeconds(offsetSeconds)
        }
        return date
    }

    // Second offset taken from the seed, depending on the minute's place within its quarter hour
    private fun computeSecondOffset(minute: Int, seed: Long): Int {
        // Quarter-hour minutes (0, 15, 30, 45) get 5 to 58 seconds, minutes 14, 29 and 44 get 0 to
        // 53, and all others get 0 to 58.
        return when(minute % 15) {
            0 -> (seed % 54).toInt() + 5
            14 -> (seed % 54).toInt()
            else -> (seed % 59).toInt()
        }
    }

    // Minute offset from the account id, random when there is no account id
    private fun getAccountOffset(): Int {
        val id = context.getSdkAccount().weplanAccountId
        // An id of 0 is treated as no account and draws 0 to 58 at random.
        val offset = if (id == 0) {
            randomInRange(0 until 59)
        } else {
            id
        }

        return offset % 59
    }

    /**
     * Both ends are inclusive: for 0 until 59 this is nextInt(59), giving 0 to 58.
     */
    private fun randomInRange(range: IntRange): Int = Random().nextInt(range.last + 1 - range.first) + range.first
}
