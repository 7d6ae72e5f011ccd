/*
 * Supplies the shared sync base with six KPI model types and a BatteryChangeDetector as its
 * snapshot source. The detector is built from the subscription and telephony repository that the
 * base hands in, plus the context's event detector provider.
 */
package com.zalrobex.weplansdk

import android.content.Context

/**
 * Worker repository defaults to the one from the shared repository provider. Pass another
 * BatterySnapshotRepository to replace it.
 */
class BatteryEventSource(private val context: Context,
    batteryRepository: BatterySnapshotRepository =
        SdkRepositories.getRepositoryProvider(context)
            .getWorkerSource()
) :
    SyncRepositoryBase<PlanCellSnapshot, CellSnapshot>(context, batteryRepository) {

    /**
     * Includes the screen, app install and update, service state and network fields.
     */
    private val kpiTypes: List<ModelType<out Any>> = listOf(
            ModelType.ScreenOnField,
            ModelType.AppInstalledField,
            ModelType.AppUpdatedField,
            ModelType.ServiceStateField,
            ModelType.NetworkField,
            ModelType.ScreenStateField
        )

    override fun getKpiTypes(): List<ModelType<out Any>> = kpiTypes

    /**
     * A new detector is created on each call, so each one is tied to the subscription it was
     * given.
     */
    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<CellSnapshot> = BatteryChangeDetector(
        sdkSubscription,
        telephonyRepository,
        context.getEventDetectorProvider()
    )
}
