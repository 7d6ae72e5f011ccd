package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.logger.Logger

class ActiveSnapshotKpiManager(private val context: Context,
                                        private val indoorRepository: IndoorKpiRepository =
                                                SdkRepositories.getRepositoryProvider(context).getSecondaryWorkerSource())
    : SyncRepositoryBase<CounterSource, CellularSnapshot>(context, indoorRepository) {

    /**
     * Resolved on first use, not during construction.
     */
    private val repository: Eligibility by lazy {
        SdkRepositories.getRepositoryProvider(context).getEligibilityRepository()
    }

    private val sensor: RefreshAction by lazy {
        context.getEventDetectorProvider().getPrimaryContext()
    }

    override fun createSnapshotSource(sdkSubscription: SdkSubscription, telephonyRepository: TelephonyRepository): KpiSnapshotSource<CellularSnapshot> =
            SnapshotProvider(context, sdkSubscription, telephonyRepository, indoorRepository)

    override fun getKpiTypes(): List<ModelType<*>> = listOf(ModelType.PrimaryContextField
    )

    /**
     * Eligibility is read off the UI thread, and the action then runs on the UI thread only when
     * eligible.
     */
    override fun notifyUpdate() {
        doAsync {
            // This logs the inherited isEnabled, not the eligibility flag read next.
            Logger.Log.info("ActiveSnapshot OnKpiReady -> Enabled: ${isEnabled()}")
            val enabled = repository.isEnabled
            uiThread {
                if (enabled) {
                    Logger.Log.info("Start ActiveSnapshotKpi auto recollection")
                    // Trigger Active Snapshot KPI.
                    sensor.execute()
                }
            }
        }
    }

    /**
     * Unlike notifyUpdate, this checks eligibility and executes on whatever thread delivers the
     * snapshot.
     */
    private val snapshotListener: KpiSnapshotSource.SnapshotListener<CellularSnapshot> by lazy {
        object : KpiSnapshotSource.SnapshotListener<CellularSnapshot> {
            override fun onSnapshot(snapshot: CellularSnapshot, sdkSubscription: SdkSubscription) {
                if(repository.isEnabled) {
                    sensor.execute()
                }
            }
        }
    }
}
