/*
 * Room converter that stores a CellStat as JSON text and reads it back. It uses one Gson instance
 * with CellStatSerializer registered for CellStat, and a null value stays null both ways.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter
import com.zalrobex.sdk.stats.domain.cell.CellStat
import com.zalrobex.sdk.stats.domain.cell.CellStatSerializer
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal class CellStatConverter {

    @TypeConverter
    fun from(data: CellStat<CellIdentityStat, CellSignalStat>?): String? {
        return data?.let { serializer.toJson(it, CellStat::class.java) }
    }

    @TypeConverter
    fun to(json: String?): CellStat<CellIdentityStat, CellSignalStat>? {
        // Gson returns a raw CellStat, and because of type erasure the cast to the generic type is
        // not checked at runtime.
        return json?.let { serializer.fromJson(it, CellStat::class.java) as CellStat<CellIdentityStat, CellSignalStat> }
    }

    companion object {
        /**
         * Built on first use and shared by every converter instance.
         */
        private val serializer: Gson by lazy {
            GsonBuilder()
                .registerTypeAdapter(CellStat::class.java, CellStatSerializer())
                .create()
        }
    }
}
