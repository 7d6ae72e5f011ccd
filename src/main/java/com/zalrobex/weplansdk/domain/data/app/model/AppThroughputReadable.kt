/*
 * Describes one app's traffic event and derives from it a direction and a throughput in megabits
 * per second for each direction.
 */
package com.zalrobex.weplansdk.domain.data.app.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable

interface AppThroughputReadable {
    val date: WeplanDate
    val durationInMillis: Long
    val bytesIn: Long
    val bytesOut: Long
    val connection: Connection
    val network: Network
    val cellData: CellDataReadable?
    fun hasUsageStatsPermission(): Boolean
    val appName: String
    val appPackage: String
    val idIpRange: Int


    val isUploadEvent: Boolean
        get() = !isDownloadEvent
    /**
     * A tie counts as download, so equal byte counts never make an upload event.
     */
    val isDownloadEvent: Boolean
        get() = bytesIn >= bytesOut

    val throughputIn: Double
        get() = computeThroughput(bytesIn)

    val throughputOut: Double
        get() = computeThroughput(bytesOut)

    /**
     * Bytes times 8, divided by 1024 twice, gives megabits, which are then divided by seconds; for
     * example, 1,048,576 bytes over 2000 ms gives 8 / 2 = 4.0.
     */
    private fun computeThroughput(bytes: Long): Double {
        return (
                (((bytes * 8).toDouble()) / 1024 / 1024) // Megabits
                        / (getSafeDurationInMillis().toDouble() / 1000) // Duration segs
            ).toDouble()
    }

    /**
     * Any duration at or below 1000 ms, including zero or negative, is treated as one second, so
     * the division never hits zero and short bursts are spread over a full second.
     */
    private fun getSafeDurationInMillis(): Long {
        return if (durationInMillis <= 1000) 1000 else durationInMillis
    }
}
