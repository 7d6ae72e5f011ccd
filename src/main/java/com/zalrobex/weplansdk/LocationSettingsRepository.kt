package com.zalrobex.weplansdk

/**
 * Gives the location settings (accuracy and wifi scan limits) that the location triggers read.
 */
interface LocationSettingsRepository {
    fun getLocationSettings(): LocationGroupConfig
}
