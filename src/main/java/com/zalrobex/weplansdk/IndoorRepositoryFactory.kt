/*
 * Builds the indoor KPI repository and the snapshot auto-generation eligibility check. The
 * repository is a settings repository over a context-backed entity store, wrapped so its snapshot
 * type always reports cell snapshots. The eligibility check reads a stored boolean flag.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal class IndoorRepositoryFactory {

    companion object {
        fun createAutogenerationPolicy(preferences: PreferenceStore): Eligibility {
            return AutogenerationPreference(preferences)
        }

        fun createIndoorRepository(
            context: Context,
            preferences: PreferenceStore
        ): IndoorKpiRepository {
            return DelegatingIndoorRepository(
                IndoorSettingsRepository(
                    preferences,
                    IndoorEntityStore(context)
                )
            )
        }


    }

    private class AutogenerationPreference(private val preferences: PreferenceStore) : Eligibility {

        override fun isEnabled(): Boolean = getEnablePreference()

        /**
         * Null means the preference has not been read yet. After the first read, the value is
         * fixed for this object's lifetime, so later preference changes are not seen.
         */
        private var cachedEnabled: Boolean? = null

        // Reads the preference once and caches it for later calls.
        private fun getEnablePreference(): Boolean {
            // The inner return exits getEnablePreference itself. On a cache miss, the freshly read
            // value (default false) is stored and returned.
            return cachedEnabled ?: run {
                return preferences.getBooleanPreference(
                    key = "ActiveSnapshotAutogenerationEnabled",
                    defaultValue = false
                ).also {
                    cachedEnabled = it
                }
            }
        }
    }

    /**
     * Forwards every IndoorKpiRepository member to the wrapped repository except snapshotType,
     * which is pinned to CellSnapshotType.
     */
    private class DelegatingIndoorRepository(indoorRepository: IndoorKpiRepository) : IndoorKpiRepository by indoorRepository {
        override val snapshotType: SnapshotType<CellularSnapshot, CounterSource>
            get() = SnapshotType.CellSnapshotType

    }
}
