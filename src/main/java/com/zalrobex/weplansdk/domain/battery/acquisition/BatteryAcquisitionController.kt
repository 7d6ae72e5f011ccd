/*
 * Turns two successive battery readings into one consumption interval. Each snapshot reads the
 * live level and status, pairs them with the stored previous reading, and reports the result to
 * the listener. The stored reading is replaced with the current one after every snapshot, whether
 * or not an interval was reported, so the next call measures from this point. All time between the
 * two readings is credited to the status seen at the earlier reading.
 */
package com.zalrobex.weplansdk.domain.battery.acquisition

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.battery.BatteryStatus
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusReadable
import com.zalrobex.weplansdk.domain.data.acquisition.AcquisitionController
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LastDataManager
import kotlin.math.max
import kotlin.math.min

class BatteryAcquisitionController(
    private val batteryInfo: BatteryInfo,
    private val lastDataManager: LastDataManager<BatteryData>
) : AcquisitionController<BatteryAcquisitionController.BatteryAcquisitionListener> {

    interface BatteryAcquisitionListener {
        /**
         * Fire when [BatteryStatusReadable] is updated
         */
        fun onBatteryDataChanged(batteryStatus: BatteryStatusReadable)
    }

    interface BatteryData : BatteryInfo {
        val date: WeplanDate
    }

    /**
     * The stored reading is fetched before it is overwritten. Swapping the get and update calls
     * would pair the current reading with itself and give zero-length intervals.
     */
    override fun doSnapshot(consumptionListener: BatteryAcquisitionListener) {
        val lastBatteryInfo = lastDataManager.get()
        val currentBatteryInfo = CurrentBatteryInfo(batteryInfo)

        if (areBothAvailable(lastBatteryInfo, currentBatteryInfo)) {
            val calculatedInfo = CalculatedBatteryStatus(
                last = lastBatteryInfo,
                current = currentBatteryInfo
            )

            consumptionListener.onBatteryDataChanged(calculatedInfo)
        }
        lastDataManager.update(currentBatteryInfo)
    }

    private fun areBothAvailable(data1: BatteryData, data2: BatteryData): Boolean {
        return data1.isAvailable && data2.isAvailable
    }

    /**
     * Copies percentage and status once at construction and stamps them with the current time, so
     * later changes in batteryInfo do not alter this snapshot.
     */
    class CurrentBatteryInfo(batteryInfo: BatteryInfo) : BatteryData {
        override val percentage: Float = batteryInfo.percentage
        override val status: BatteryStatus = batteryInfo.status
        override val date: WeplanDate = WeplanDateUtils.now()
    }

    class CalculatedBatteryStatus(last: BatteryData, current: BatteryData) : BatteryStatusReadable {
        /**
         * The interval is dated by its start, which is the time of the earlier reading.
         */
        override val date = last.date

        override val minBatteryPercentageLevel: Int = min(last.percentage, current.percentage).asPercentageLevel()
        override val maxBatteryPercentageLevel: Int = max(last.percentage, current.percentage).asPercentageLevel()
        override val batteryStartPercentageLevel: Int = last.percentage.asPercentageLevel()
        override val batteryEndPercentageLevel: Int = current.percentage.asPercentageLevel()
        override var chargingTimeInMillis: Long = 0L
            private set
        override var fullTimeInMillis: Long = 0L
            private set
        override var dischargingTimeInMillis: Long = 0L
            private set
        override var notChargingTimeInMillis: Long = 0L
            private set

        init {
            // Example: last reading DISCHARGING at 10:00:00 and current reading at 10:05:00 gives
            // dischargingTimeInMillis 300000 and leaves the other durations at 0. An UNKNOWN
            // earlier status leaves all four durations at 0.
            when (last.status) {
                BatteryStatus.CHARGING -> {
                    chargingTimeInMillis = current.date.millis - last.date.millis
                }
                BatteryStatus.FULL -> {
                    fullTimeInMillis = current.date.millis - last.date.millis
                }
                BatteryStatus.DISCHARGING -> {
                    dischargingTimeInMillis = current.date.millis - last.date.millis
                }
                BatteryStatus.NOT_CHARGING -> {
                    notChargingTimeInMillis = current.date.millis - last.date.millis
                }
                else -> {
                }
            }
        }

        /**
         * Scales a 0–1 fraction to a whole level and truncates it, so 0.456 becomes 45.
         */
        private fun Float.asPercentageLevel(): Int = (this * 100f).toInt()
    }
}
