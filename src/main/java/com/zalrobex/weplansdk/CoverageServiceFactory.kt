package com.zalrobex.weplansdk

import android.content.Context

@Suppress("UNUSED")
class CoverageServiceFactory {

    companion object {

        /**
         * Every collaborator is built from the same context. Only the detector comes from the
         * caller.
         */
        fun createCoverageService(context: Context, coverageServiceDetector: EventSource2<CoverageState>): CoverageLocationManager {
            return CoverageLocationManager(
                locationTracker = LocationTracker(context),
                loProvider = LoProvider(context),
                coverageServiceDetector = coverageServiceDetector,
                preferenceStore = LocationProviderFactory.createLocationRepository(context)
            )
        }

    }
}
