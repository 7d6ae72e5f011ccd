package com.zalrobex.weplansdk

import android.content.Context

class TetheringDataSourceFactory {

    companion object {
        /**
         * Each call returns a new TetherTrafficMonitor. Instances are not shared.
         */
        fun createDataSource(context: Context): LifecycleNotifier {
            return TetherTrafficMonitor(context)
        }
    }

}
