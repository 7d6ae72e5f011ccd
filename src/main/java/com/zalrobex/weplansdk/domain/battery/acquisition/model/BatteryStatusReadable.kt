/*
 * Read-only view of one battery interval with derived values. Total time sums the four status
 * durations, consumption is the spread between the min and max levels, and charging counts any
 * charging or full time.
 */
package com.zalrobex.weplansdk.domain.battery.acquisition.model

import com.zalrobex.utils.date.WeplanDate
import kotlin.math.abs

interface BatteryStatusReadable {
    val date: WeplanDate
    val minBatteryPercentageLevel: Int
    val maxBatteryPercentageLevel: Int
    val batteryStartPercentageLevel: Int
    val batteryEndPercentageLevel: Int
    val chargingTimeInMillis: Long
    val fullTimeInMillis: Long
    val dischargingTimeInMillis: Long
    val notChargingTimeInMillis: Long

    fun getTotalTimeSpentInMillis(): Long = chargingTimeInMillis + fullTimeInMillis + dischargingTimeInMillis + notChargingTimeInMillis

    /**
     * The spread is capped at 100; for example, min 40 and max 75 gives 35.
     */
    fun getBatteryConsumptionPercentage(): Int {
        return (abs(maxBatteryPercentageLevel - minBatteryPercentageLevel))
            .coerceAtMost(100)
    }

    fun hasBeenCharging(): Boolean = chargingTimeInMillis > 0 || fullTimeInMillis > 0
}
