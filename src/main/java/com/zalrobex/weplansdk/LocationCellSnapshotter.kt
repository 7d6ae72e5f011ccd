/*
 * Connects location-cell KPI collection to the shared sync base. For each subscription, the
 * snapshot source is a LocationCellAcquisitionController built from the event detectors,
 * telephony, Wi-Fi data and this repository. The class declares multi-SIM allowed and the model
 * types in statsTypes.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal class LocationCellSnapshotter(
    private val context: Context,
    private val locationCellRepository: LocationCellKpiRepository = context.getRepositoryProvider().locationCellKpiRepository
) : SyncRepositoryBase<CellEntity, LocationCellSample>(
    context = context,
    repository = locationCellRepository
) {

    /**
     * Returned unchanged by getKpiTypes, so every call gets the same list instance.
     */
    private val statsTypes = listOf(
        ModelType.BatteryField,
        ModelType.ServiceStateModelType,
        ModelType.SimField,
        ModelType.DataConnectivityModelType,
        ModelType.DeviceModelType,
        ModelType.LocationField,
        ModelType.SimConnectionField,
        ModelType.BootstrapConfigModelType
    )

    override val isMultiSimAllowed: Boolean
        get() = true

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<LocationCellSample> {
        return LocationCellAcquisitionController(
            eventDetectorProvider = context.getEventDetectorProvider(),
            sdkSubscription = sdkSubscription,
            telephonyRepository = telephonyRepository,
            locationCellKpiSettingsRepository = locationCellRepository,
            wifiDataRepository = context.getRepositoryProvider().wifiDataRepository
        )
    }

    override fun getKpiTypes(): List<ModelType<out Any>> {
        return statsTypes
    }

}
