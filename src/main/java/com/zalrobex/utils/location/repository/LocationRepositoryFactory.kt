/*
 * Builds the location repository on top of settings stored in preferences. Each call makes a new
 * instance with its own listener list and settings cache.
 */
package com.zalrobex.utils.location.repository

import android.content.Context
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.repository.datasource.PreferencesLocationSettingsDataSource

class LocationRepositoryFactory {
    companion object {
        fun create(context: Context): WeplanLocationRepository {
            return GoogleApiLocationRepository(context, PreferencesLocationSettingsDataSource(context))
        }
    }
}
