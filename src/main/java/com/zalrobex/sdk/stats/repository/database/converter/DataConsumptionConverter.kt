/*
 * Room converter storing DataConsumption as a Long byte count and rebuilding it through
 * DataConsumption.get; a null value stays null in both directions.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter
import com.zalrobex.sdk.stats.domain.model.DataConsumption

internal class DataConsumptionConverter {

    @TypeConverter
    fun from(data: DataConsumption?): Long? {
        return data?.bytes
    }

    @TypeConverter
    fun to(bytes: Long?): DataConsumption? {
        return bytes?.let { DataConsumption.get(it) }
    }
}
