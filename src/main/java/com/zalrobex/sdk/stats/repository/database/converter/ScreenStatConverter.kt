/*
 * Unlike the name-based converters, writes ScreenStat as its value field and reads it back with
 * ScreenStat.get; nulls pass through.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter

import com.zalrobex.sdk.stats.domain.model.ScreenStat

internal class ScreenStatConverter {

    @TypeConverter
    fun from(data: ScreenStat?): String? = data?.value

    @TypeConverter
    fun to(json: String?): ScreenStat? {
        return json?.let { ScreenStat.get(it) }
    }

}
