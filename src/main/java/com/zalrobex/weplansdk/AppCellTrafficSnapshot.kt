package com.zalrobex.weplansdk

/**
 * Passes both values straight to CellAppUsageSnapshot and adds no members.
 */
class AppCellTrafficSnapshot(
    cellSnapshot: TrafficSnapshot,
    appUsage: AppUsageStats
) : CellAppUsageSnapshot(cellSnapshot = cellSnapshot, appUsage = appUsage)
