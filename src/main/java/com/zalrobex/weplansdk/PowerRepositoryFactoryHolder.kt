package com.zalrobex.weplansdk

import android.content.Context

class PowerRepositoryFactoryHolder {

    companion object Factory {

        /**
         * Every call builds a new PowerSaveStateProvider; nothing is cached here.
         */
        fun createStatsRepository(context: Context): PowerSaveStateSource = PowerSaveStateProvider(context)
    }
}
