/*
 * Room converter storing MobilityStat as its readableName string and restoring it through
 * MobilityStat.get; a null value stays null in both directions.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter
import com.zalrobex.sdk.stats.domain.model.MobilityStat

internal class MobilityStatConverter {

    @TypeConverter
    fun from(data: MobilityStat?): String? {
        return data?.readableName
    }

    @TypeConverter
    fun to(name: String?): MobilityStat? {
        return name?.let { MobilityStat.get(it) }
    }
}
