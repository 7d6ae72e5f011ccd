/*
 * Room converter pairing RadioStat with its readableName text: from writes the name, to resolves
 * it with RadioStat.get.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter

import com.zalrobex.sdk.stats.domain.model.RadioStat

internal class RadioStatConverter {

    @TypeConverter
    fun from(data: RadioStat?): String? = data?.readableName

    @TypeConverter
    fun to(json: String?): RadioStat? {
        return json?.let { RadioStat.get(it) }
    }

}
