/*
 * Wires a CoverageLocationManager for the context, with a LocationTracker as primary location
 * source and a LocationSnapshotProvider as secondary. The given detector is its coverage event
 * source and the location repository supplies its preferences.
 */
package com.zalrobex.weplansdk

import android.content.Context

@Suppress("UNUSED")
internal class CoverageServiceFactory {

    companion object {

        fun createCoverageService(context: Context, coverageServiceDetector: EventDetector<CoverageState>): CoverageLocationManager {
            return CoverageLocationManager(
                primaryLocationDataSource = LocationTracker(context),
                secondaryLocationDataSource = LocationSnapshotProvider(context),
                coverageServiceEventDetector = coverageServiceDetector,
                preferencesManager = LocationProviderFactory.createLocationRepository(context)
            )
        }

    }
}
