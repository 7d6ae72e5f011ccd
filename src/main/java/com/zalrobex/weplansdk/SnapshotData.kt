package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

interface SnapshotData: KpiSample {
    val connection: DetectedActivity
    val location: LocationSnapshot2?
    val cellData: WifiData?
    val cells: List<WifiScanData>
    val connectionCount: Int

    fun getCellCount(): Int {
        return cells.size
    }

    fun toJsonString(): String {
        return serializer.toJson(this)
    }

    companion object {
        /**
         * Built once on first use and shared by every SnapshotData, so each toJsonString call
         * reuses the same serializer.
         */
        private val serializer: JsonConverter<SnapshotData> by lazy {
            GsonFactory2.newSerializer(SnapshotData::class.java)
        }

    }
}
