/*
 * Stores TimeDuration in Room as a Long of its millis and rebuilds it with TimeDuration.get; null
 * passes through unchanged.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter

import com.zalrobex.sdk.stats.domain.model.TimeDuration

internal class TimeDurationConverter {

    @TypeConverter
    fun from(data: TimeDuration?): Long? = data?.millis

    @TypeConverter
    fun to(millis: Long?): TimeDuration? {
        return millis?.let { TimeDuration.get(it) }
    }

}
