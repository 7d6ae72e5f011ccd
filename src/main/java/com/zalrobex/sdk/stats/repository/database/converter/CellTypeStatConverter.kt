/*
 * Room converter storing CellTypeStat as its readableName string and restoring it through
 * CellTypeStat.get(String); a null value stays null in both directions.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter
import com.zalrobex.sdk.stats.domain.cell.CellTypeStat

internal class CellTypeStatConverter {

    @TypeConverter
    fun from(data: CellTypeStat?): String? {
        return data?.readableName
    }

    @TypeConverter
    fun to(json: String?): CellTypeStat? {
        return json?.let { CellTypeStat.get(it) }
    }
}
