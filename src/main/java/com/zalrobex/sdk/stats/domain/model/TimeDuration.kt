package com.zalrobex.sdk.stats.domain.model

import java.util.concurrent.TimeUnit

/**
 * A length of time in milliseconds; for example, TimeDuration.get(3_725_000) reads "1h 2m 5s".
 */
class TimeDuration private constructor(val millis: Long) {

    /**
     * Only the non-zero units are written, largest first; below one second it reads in ms.
     */
    fun toComplexReadableTime(): String {
        if (millis < TimeUnit.SECONDS.toMillis(1)) {
            return "${millis}ms"
        }
        val days = TimeUnit.MILLISECONDS.toDays(millis)
        val hours = TimeUnit.MILLISECONDS.toHours(millis) % 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        return listOf(days to "d", hours to "h", minutes to "m", seconds to "s")
            .filter { it.first > 0 }
            .joinToString(" ") { "${it.first}${it.second}" }
    }

    override fun equals(other: Any?): Boolean = other is TimeDuration && other.millis == millis

    override fun hashCode(): Int = millis.hashCode()

    override fun toString(): String = toComplexReadableTime()

    companion object {
        fun get(millis: Long): TimeDuration = TimeDuration(millis)
    }
}
