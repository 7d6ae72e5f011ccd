/*
 * Holds a time span as start and end milliseconds, exposes both as WeplanDate values, and tests
 * whether a date falls within it.
 */
package com.zalrobex.utils.date

data class WeplanInterval(
    val startMillis: Long,
    val endMillis: Long) {

    val startDateTime = WeplanDate(startMillis)
    val endDateTime = WeplanDate(endMillis)

    constructor(dateTimeStart: WeplanDate, dateTimeEnd: WeplanDate): this(dateTimeStart.millis, dateTimeEnd.millis)

    fun contains(date: WeplanDate) : Boolean {
        val millis = date.millis
        // Both bounds are inclusive; with start greater than end, no date is contained.
        return (startMillis <= millis && endMillis >= millis)
    }
}
