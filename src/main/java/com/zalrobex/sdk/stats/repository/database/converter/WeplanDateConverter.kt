/*
 * Stores WeplanDate as its millis Long, the form a timestamp column can compare numerically, and
 * rebuilds it with the WeplanDate constructor.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter

import com.zalrobex.utils.date.WeplanDate

internal class WeplanDateConverter {

    @TypeConverter
    fun from(data: WeplanDate?): Long? = data?.millis

    @TypeConverter
    fun to(millis: Long?): WeplanDate? {
        return millis?.let { WeplanDate(it) }
    }

}
