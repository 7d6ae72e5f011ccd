/*
 * Room converter storing CallStatType as its readableName string and restoring it through
 * CallStatType.get; a null value passes through as null both ways.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter
import com.zalrobex.sdk.stats.domain.call.CallStatType

internal class CallStatTypeConverter {

    @TypeConverter
    fun from(data: CallStatType?): String? {
        return data?.readableName
    }

    @TypeConverter
    fun to(json: String?): CallStatType? {
        return json?.let { CallStatType.get(it) }
    }
}
