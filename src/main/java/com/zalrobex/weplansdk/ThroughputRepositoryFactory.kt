package com.zalrobex.weplansdk

import android.content.Context

class ThroughputRepositoryFactory {
    companion object {

        /**
         * The same preferences instance provides both the throughput settings and the counter
         * settings.
         */
        fun create(context: Context, preferences: PreferenceStore): CounterRepository =
            ThroughputRepository(
                throughputDataSource = TelephonyDataSource(context),
                settingsDataSource = PreferenceThroughputSettings(preferences),
                preferencesManager = preferences
            )
    }
}
