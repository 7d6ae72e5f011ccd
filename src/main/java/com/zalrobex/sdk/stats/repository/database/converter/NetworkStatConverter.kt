/*
 * Maps NetworkStat to its readableName for a Room text column and back through NetworkStat.get;
 * null stays null both ways.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter

import com.zalrobex.sdk.stats.domain.model.NetworkStat

internal class NetworkStatConverter {

    @TypeConverter
    fun from(data: NetworkStat?): String? = data?.readableName

    @TypeConverter
    fun to(json: String?): NetworkStat? {
        return json?.let { NetworkStat.get(it) }
    }

}
