package com.zalrobex.weplansdk

import android.content.Context

class PowerRepositoryFactoryHolder {

    companion object Factory {

        /**
         * Every call builds a new DevicePowerRepository; nothing is cached here.
         */
        fun createStatsRepository(context: Context): PowerRepository = DevicePowerRepository(context)
    }
}
