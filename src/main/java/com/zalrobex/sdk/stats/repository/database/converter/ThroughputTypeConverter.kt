/*
 * Maps ThroughputType to its readableName for a Room text column and back with ThroughputType.get;
 * a null value or column yields null.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter

import com.zalrobex.sdk.stats.domain.throughput.ThroughputType

internal class ThroughputTypeConverter {

    @TypeConverter
    fun from(data: ThroughputType?): String? = data?.readableName

    @TypeConverter
    fun to(json: String?): ThroughputType? {
        return json?.let { ThroughputType.get(it) }
    }

}
