/*
 * Room converter storing CallStatusStat as its value string and restoring it through
 * CallStatusStat.get; a null value stays null in both directions.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter
import com.zalrobex.sdk.stats.domain.model.CallStatusStat

internal class CallStatusStatConverter {

    @TypeConverter
    fun from(data: CallStatusStat?): String? {
        return data?.value
    }

    @TypeConverter
    fun to(json: String?): CallStatusStat? {
        return json?.let { CallStatusStat.get(it) }
    }
}
