package com.zalrobex.weplansdk

import android.content.Context

class ManagerProvider {
    companion object {
        fun createManager(context: Context): TimeRangeHolder {
            // Each call returns a new UsageStatsTimeRangeHolder bound to context.
            return UsageStatsTimeRangeHolder(context)
        }
    }
}
