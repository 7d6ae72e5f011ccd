/*
 * Holds the cell snapshot and app usage pair that subclasses read.
 */
package com.zalrobex.weplansdk

abstract class CellAppUsageSnapshot(private val cellSnapshot: TrafficSnapshot, private val appUsage: AppUsageStats) {

    fun getCell(): TrafficSnapshot = cellSnapshot
    fun getAppUsage(): AppUsageStats = appUsage
}
