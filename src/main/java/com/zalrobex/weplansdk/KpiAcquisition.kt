/*
 * Routes KPI snapshots from a snapshot source to a repository and to StatsManager. The constructor
 * registers a listener on the source, and save passes a snapshot to the source only while the
 * subscription is valid. The listener persists the snapshot only when opt-in is valid, adds it to
 * stats either way, and reports exceptions to the host app.
 */
package com.zalrobex.weplansdk

import android.content.Context

class KpiAcquisition<KPI: KpiData, SNAPSHOT: Any>(
    context: Context,
    private val sdkSubscription: SdkSubscription,
    private val acquisitionController: KpiSnapshotSource<SNAPSHOT>,
    kpiRepository: CrudRepository<SNAPSHOT, KPI>
) {

    /**
     * Lazy, but it is created during init when the listener is registered.
     */
    private val snapshotCallback by lazy {
        object : KpiSnapshotSource.SnapshotListener<SNAPSHOT> {
            override fun onSnapshot(data: SNAPSHOT, sdkSubscription: SdkSubscription) {
                try {
                    if (isOptInValid()) {
                        kpiRepository.saveSnapshot(data, sdkSubscription)
                    }
                    // Runs even when the opt-in check skipped persistence.
                    StatsManager.addData(data as Any)
                } catch (e: Exception) {
                    StatsManager.notifyHostApp("Error saving snapshot Kpi", e)
                }
            }
        }
    }

    init {
        acquisitionController.addListener(snapshotCallback)
    }

    private fun isValid(): Boolean = sdkSubscription.isValid
    private fun isOptInValid(): Boolean = sdkSubscription.isValidOptIn

    fun save(data: SNAPSHOT?) {
        if (isValid()) {
            acquisitionController.notifySnapshot(data)
        }
    }
}
