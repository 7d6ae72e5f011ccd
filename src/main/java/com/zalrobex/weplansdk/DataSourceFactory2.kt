package com.zalrobex.weplansdk

import android.content.Context

class DataSourceFactory2 {

    companion object {
        /**
         * Each call returns a new TetherTrafficMonitor. Instances are not shared.
         */
        fun createDataSource(context: Context): LifecycleNotifier {
            return TetherTrafficMonitor(context)
        }
    }

}
