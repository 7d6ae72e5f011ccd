/*
 * Room converter storing ConnectionStat as its readableName string and restoring it through
 * ConnectionStat.get; a null value stays null in both directions.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter
import com.zalrobex.sdk.stats.domain.model.ConnectionStat

internal class ConnectionConverter {

    @TypeConverter
    fun from(data: ConnectionStat?): String? {
        return data?.readableName
    }

    @TypeConverter
    fun to(json: String?): ConnectionStat? {
        return json?.let { ConnectionStat.get(it) }
    }
}
