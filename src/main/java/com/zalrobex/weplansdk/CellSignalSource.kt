/*
 * Declares read-only cell readings with a timestamp; the companion lazily builds one serializer
 * for this type on first use.
 */
package com.zalrobex.weplansdk

interface CellSignalSource {
    val cellId: Int
    val cellSignal: BatteryStatus
    val cellCount: Int
    val cellCode: Int
    val cellStatus: Int
    val timestamp: Long

    companion object {
        private val serializer by lazy { RegistryGsonFactory.newSerializer(CellSignalSource::class.java) }
    }
}
