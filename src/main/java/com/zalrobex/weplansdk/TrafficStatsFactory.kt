/*
 * Each create call builds a new location-group settings repository from the context, wiring an
 * Android cell info source and a preferences data source backed by a location repository.
 */
package com.zalrobex.weplansdk

import android.content.Context

class TrafficStatsFactory {

    companion object {
        fun create(context: Context): LocationGroupKpiRepository {
            return LocationGroupSettingsRepository(AndroidCellInfoSource(context), LocationGroupSettingsPreferencesDataSource(LocationProviderFactory.createLocationRepository(context)))
        }
    }
}
