/*
 * Maps RingerModeStat to its readableName text for Room and back via RingerModeStat.get; a null
 * value or column stays null.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter

import com.zalrobex.sdk.stats.domain.model.RingerModeStat

internal class RingerModeStatConverter {

    @TypeConverter
    fun from(data: RingerModeStat?): String? = data?.readableName

    @TypeConverter
    fun to(json: String?): RingerModeStat? {
        return json?.let { RingerModeStat.get(it) }
    }

}
