/*
 * Each call pairs the repository from LocationRepositoryFactory with the preference store in a new
 * LocationProfileRepository.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.location.repository.LocationRepositoryFactory

class LocationRepositoryProvider {

    companion object {
        fun create(context: Context, preferences: PreferenceStore): MobilityAwareLocationRepository {
            return LocationProfileRepository(LocationRepositoryFactory.create(context), preferences)
        }
    }
}
