package com.zalrobex.utils.location.repository.datasource

/**
 * Where the location settings are kept between runs.
 */
interface LocationSettingsDataSource<SETTINGS> {
    /**
     * Null when nothing has been stored yet.
     */
    fun get(): SETTINGS?

    fun update(settings: SETTINGS)
}
