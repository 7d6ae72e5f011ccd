/*
 * Room converter storing CoverageStat as its readableName string and restoring it through
 * CoverageStat.get; a null value stays null in both directions.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter
import com.zalrobex.sdk.stats.domain.model.CoverageStat

internal class CoverageStatConverter {

    @TypeConverter
    fun from(data: CoverageStat?): String? {
        return data?.readableName
    }

    @TypeConverter
    fun to(readableName: String?): CoverageStat? {
        return readableName?.let { CoverageStat.get(it) }
    }
}
