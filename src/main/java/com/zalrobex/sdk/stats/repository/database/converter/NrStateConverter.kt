/*
 * Maps NrStateStat to its readableName for a Room text column; stored text is resolved back with
 * NrStateStat.get, and null stays null.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter

import com.zalrobex.sdk.stats.domain.model.NrStateStat

internal class NrStateConverter {

    @TypeConverter
    fun from(data: NrStateStat?): String? = data?.readableName

    @TypeConverter
    fun to(json: String?): NrStateStat? {
        return json?.let { NrStateStat.get(it) }
    }

}
