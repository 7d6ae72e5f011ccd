/*
 * Supplies cell traffic KPI snapshots to the shared sync repository base, with CellDataManager as
 * the snapshot source and, unless another repository is passed, a CellDataKpiRepository built on
 * the given context. It declares which model types it handles. When notified of a CallState it
 * also re-runs its own change handling several more times after the event.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger

internal class CellDetector(
    private val context: Context,
    cellRepository: CrudRepository<TrafficSnapshot, GranularTrafficSnapshot> = CellDataKpiRepository(CellDataKpiDataSource(context))
) : SyncRepositoryBase<GranularTrafficSnapshot, TrafficSnapshot>(context, cellRepository) {

    /**
     * Fixed set of fourteen model types, handed out unchanged by getKpiTypes.
     */
    private val supportedTypes = listOf(
        ModelType.DataUsageField,
        ModelType.WifiField,
        ModelType.BatteryField,
        ModelType.DataConnectivityModelType,
        ModelType.ServiceStateModelType,
        ModelType.ForegroundTimeField,
        ModelType.SimConnectionField,
        ModelType.LocationField,
        ModelType.CellIdentityField,
        ModelType.SimField,
        ModelType.PermissionField,
        ModelType.ServiceStateField,
        ModelType.MobilityField,
        ModelType.BootstrapConfigModelType
    )

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<TrafficSnapshot> {
        return CellDataManager(sdkSubscription, context)
    }

    /**
     * Every notification reaches the base class first; only a CallState also starts the delayed
     * regeneration below.
     */
    override fun onChanged(o: Any?) {
        super.onChanged(o)

        if (o is CallState) {
            generateCallState(o)
        }
    }

    /**
     * Runs on a background thread through doAsync, in five steps of one second each. Each step
     * logs the call state code and calls onChanged(Unit), so the base handler runs again about 1,
     * 2, 3, 4 and 5 seconds after the call event. Unit is not a CallState, so these calls never
     * start another loop.
     */
    private fun generateCallState(callState: CallState) = doAsync {
        for (step in 1..5) {
            Thread.sleep(1000)
            Logger.info("Generate again for call state ${callState.state.code}. Step $step")
            onChanged(Unit)
        }
    }

    override fun getKpiTypes(): List<ModelType<*>> = supportedTypes

}
