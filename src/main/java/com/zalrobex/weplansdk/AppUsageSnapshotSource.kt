package com.zalrobex.weplansdk

class AppUsageSnapshotSource(private val appKpiGenerator: AppCellTrafficSource) :
    SnapshotListenerRegistry2<CellAppUsage2> {

    private val snapshotListeners: MutableList<SnapshotListenerRegistry2.SnapshotListener2<CellAppUsage2>> = mutableListOf()

    init {
        // Every snapshot from the generator is wrapped in CellAppUsage2 and forwarded, and
        // consumption callbacks are ignored.
        appKpiGenerator.addListener(object : AppCellTrafficSource.Listener {
            override fun onAppUsage(cellSnapshot: TrafficSnapshot, appUsage: AppUsageStats) {
                notifyListeners(CellAppUsage2(cellSnapshot, appUsage))
            }

            override fun onSnapshot(
                trafficSnapshot: TrafficSnapshot?,
                appConsumptionMap: Map<Int, ConsumptionSnapshot.AppConsumption>
            ) {

            }
        })
    }

    private fun notifyListeners(source: CellAppUsage2) {
        snapshotListeners.forEach {
            // Each listener gets appUsage() as read at notify time, and it is read once per
            // listener.
            it.onSnapshot(source, appKpiGenerator.sdkSubscription)
        }
    }

    override fun addListener(snapshotListener: SnapshotListenerRegistry2.SnapshotListener2<CellAppUsage2>) {
        // A listener already present is not added again, so it gets each snapshot once.
        if (snapshotListeners.contains(snapshotListener)) return
        snapshotListeners += snapshotListener
    }

    /**
     * Any event, whatever the item, only asks the generator to refresh.
     */
    override fun notifySnapshot(item: Any?) {
        appKpiGenerator.collect()
    }

}
