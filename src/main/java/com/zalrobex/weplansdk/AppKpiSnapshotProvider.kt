/*
 * Adapts an app-traffic generator into a snapshot source for cell-plus-app usage. The constructor
 * subscribes to the generator once, and each app-usage callback is wrapped with its cell snapshot
 * and pushed to every registered listener. notifySnapshot only asks the generator to collect, so
 * results arrive later through that callback.
 */
package com.zalrobex.weplansdk

class AppKpiSnapshotProvider(
    private val appKpiGenerator: AppCellTrafficSource
) : KpiSnapshotSource<CellAppUsage> {

    /**
     * Listeners are kept in registration order, and addListener keeps out duplicates.
     */
    private val snapshotListeners = mutableListOf<KpiSnapshotSource.SnapshotListener<CellAppUsage>>()

    init {
        appKpiGenerator.addListener(
            object : AppCellTrafficSource.Listener {
                override fun onAppUsage(cellSnapshot: TrafficSnapshot, appUsage: AppUsageStats) {
                    notifyListeners(CellAppUsage(cellSnapshot, appUsage))
                }

                override fun onSnapshot(
                    cellSnapshot: TrafficSnapshot?,
                    appConsumptionMap: Map<Int, ConsumptionSnapshot.AppConsumption>
                ) {
                    // Consumption maps are not forwarded to the snapshot listeners
                }
            }
        )
    }

    private fun notifyListeners(appUsageSnapshot: CellAppUsage) {
        // The subscription is read from the generator at notify time, so every listener for one
        // event gets the same value.
        snapshotListeners.forEach { listener ->
            listener.onSnapshot(
                appUsageSnapshot,
                appKpiGenerator.sdkSubscription
            )
        }
    }

    override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<CellAppUsage>) {
        if (snapshotListener !in snapshotListeners) {
            snapshotListeners.add(snapshotListener)
        }
    }

    /**
     * The snapshot argument is ignored, and the generator refreshes whatever it covers.
     */
    override fun notifySnapshot(snapshot: Any?) {
        appKpiGenerator.collect()
    }
}
