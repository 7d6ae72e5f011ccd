/*
 * Stores SdkEvent as its readableName text in Room and resolves a stored name with SdkEvent.get;
 * null maps to null.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter

import com.zalrobex.sdk.stats.domain.service.SdkEvent

internal class SdkEventConverter {

    @TypeConverter
    fun from(data: SdkEvent?): String? = data?.readableName

    @TypeConverter
    fun to(name: String?): SdkEvent? {
        return name?.let { SdkEvent.get(it) }
    }

}
