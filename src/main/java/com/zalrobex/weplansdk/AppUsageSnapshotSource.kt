/*
 * Adapts an AppCellTrafficSource into a KpiSnapshotSource. Each app-usage callback from the
 * generator becomes an AppCellTrafficSnapshot, which goes to every registered listener together
 * with the generator's sdkSubscription. notifySnapshot only asks the generator to collect, so
 * listeners hear back only through onAppUsage.
 */
package com.zalrobex.weplansdk

class AppUsageSnapshotSource(private val appKpiGenerator: AppCellTrafficSource) :
    KpiSnapshotSource<AppCellTrafficSnapshot> {

    private val snapshotListeners: MutableList<KpiSnapshotSource.SnapshotListener<AppCellTrafficSnapshot>> = mutableListOf()

    init {
        // Every snapshot from the generator is wrapped in AppCellTrafficSnapshot and forwarded, and
        // consumption callbacks are ignored.
        appKpiGenerator.addListener(object : AppCellTrafficSource.Listener {
            override fun onAppUsage(cellSnapshot: TrafficSnapshot, appUsage: AppUsageStats) {
                notifyListeners(AppCellTrafficSnapshot(cellSnapshot, appUsage))
            }

            override fun onSnapshot(
                trafficSnapshot: TrafficSnapshot?,
                appConsumptionMap: Map<Int, ConsumptionSnapshot.AppConsumption>
            ) {

            }
        })
    }

    private fun notifyListeners(source: AppCellTrafficSnapshot) {
        snapshotListeners.forEach {
            // sdkSubscription is read again on each notification, so listeners get its value at
            // that moment, not at the time they registered.
            it.onSnapshot(source, appKpiGenerator.sdkSubscription)
        }
    }

    override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<AppCellTrafficSnapshot>) {
        // The check uses equality, so adding the same listener twice registers it only once.
        if (snapshotListeners.contains(snapshotListener)) return
        snapshotListeners += snapshotListener
    }

    override fun notifySnapshot(item: Any?) {
        appKpiGenerator.collect()
    }

}
