package com.zalrobex.weplansdk

import android.content.Context

/**
 * indoorRepository is kept as a property, not only passed to the base class, because each snapshot
 * provider also receives it.
 */
class IndoorEventSource(private val context: Context,
    private val indoorRepository: SecondaryWorkerSource =
        SdkRepositories.getRepositoryProvider(context).getSecondaryWorkerSource()) :
    SyncRepositoryBase<CounterSource, CellularSnapshot>(context, indoorRepository) {

    /**
     * Fixed set of fields this source reports. It is built once per instance.
     */
    private val kpiTypes: List<AppUsageEventField<out Any>> = listOf(
            AppUsageEventField.IndoorTriggerField.instance,
            AppUsageEventField.IndoorSignalField.instance,
            AppUsageEventField.IndoorContextField.instance,
            AppUsageEventField.IndoorStateField.instance,
            AppUsageEventField.IndoorChangeField.instance,
            AppUsageEventField.CommonTriggerField.instance,
            AppUsageEventField.NetworkField.instance,
            AppUsageEventField.DeviceModelType.instance,
            AppUsageEventField.DataConnectivityModelType.instance,
            AppUsageEventField.ForegroundTimeField.instance,
            AppUsageEventField.ScreenStateField.instance,
            AppUsageEventField.IndoorExtraField.instance
            )

    override fun getKpiTypes(): List<AppUsageEventField<out Any>> {
        return kpiTypes
    }

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): AppUsageDataSourceType<CellularSnapshot> {
        // The same secondary worker repository given to the base class is shared with every
        // snapshot provider created here.
        return SnapshotProvider(context, sdkSubscription, telephonyRepository, indoorRepository)
    }
}
