package com.zalrobex.weplansdk

import android.content.Context

internal class LocationProviderFactory {
    companion object {
        /**
         * Builds a new DatabasePreferenceManager on each call, exposed only as PreferenceStore.
         */
        fun createLocationRepository(context: Context): PreferenceStore =
            DatabasePreferenceManager(context)
    }
}
