/*
 * Sets the storage contract for battery status records of one serializable type. Records can be
 * created for a date, line plan and granularity, looked up by timestamp and granularity, updated,
 * read in unsent batches within a time window and deleted per batch.
 */
package com.zalrobex.weplansdk.repository.battery.datasource

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusReadable
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusSerializable

interface BatteryDataSource<BATTERY_STATUS : BatteryStatusSerializable> {

    fun createBatteryStatusData(
        dateTime: WeplanDate,
        relationLinePlanId: Int,
        granularity: Int,
    ): BATTERY_STATUS

    /**
     * A null result means no record matches this timestamp and granularity.
     */
    fun getBatteryStatus(timestamp: Long, granularity: Int): BATTERY_STATUS?

    fun update(appUsage: BATTERY_STATUS)

    /**
     * The limit caps how many records one batch returns.
     */
    fun getUnsentData(
        startMillis: Long,
        endMillis: Long,
        limit: Long
    ): List<BATTERY_STATUS>

    fun deleteDataBatch(dataBatch: List<BATTERY_STATUS>)

    fun getFirst(): BATTERY_STATUS?

    interface BatteryStatusUpdatable: BatteryStatusSerializable {
        // Lets a stored record take in the values of a readable battery status.
        fun updateData(batteryStatus: BatteryStatusReadable)
    }
}
