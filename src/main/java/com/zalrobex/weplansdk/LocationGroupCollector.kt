/*
 * Configures a sync repository for mobility-session KPIs. It names the three model types the group
 * uses. For each subscription, it creates a LocationGroupProvider fed by the context's event
 * detectors and by the same location-group repository that is passed to the base class.
 */
package com.zalrobex.weplansdk

import android.content.Context

class LocationGroupCollector(
    private val context: Context,
    private val locationGroupRepository: LocationGroupKpiRepository = context.getRepositoryProvider().locationGroupKpiRepository
) : SyncRepositoryBase<ExtendedMobilitySession, MobilitySession>(context, locationGroupRepository) {

    private val locationGroupTypes: List<ModelType<*>> = listOf(
        ModelType.SimField,
        ModelType.WifiScanField,
        ModelType.ScreenStateField
    )

    override fun getKpiTypes(): List<ModelType<*>> = locationGroupTypes

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<MobilitySession> =
        LocationGroupProvider(
            sdkSubscription = sdkSubscription,
            eventDetectorProvider = context.getEventDetectorProvider(),
            locationGroupKpiSettingsRepository = locationGroupRepository
        )

}
