package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

interface SnapshotData: KpiSample, WifiScanSnapshot {

    /**
     * KpiSample and KpiData both give the version name; the KpiSample one is used.
     */
    override fun getSdkVersionName(): String = super<KpiSample>.getSdkVersionName()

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
            RegistryGsonFactory.newSerializer(SnapshotData::class.java)
        }

    }
}
