/*
 * Maps a CellTypeStat to its Int type value and back through CellTypeStat.get(Int); a null value
 * stays null in both directions.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter
import com.zalrobex.sdk.stats.domain.cell.CellTypeStat

internal class CellTypeValueConverter {

    @TypeConverter
    fun from(data: CellTypeStat?): Int? {
        return data?.type
    }

    @TypeConverter
    fun to(json: Int?): CellTypeStat? {
        return json?.let { CellTypeStat.get(it) }
    }
}
