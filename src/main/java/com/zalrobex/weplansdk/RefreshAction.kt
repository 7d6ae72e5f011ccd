/*
 * Fixed triggers that post their SdkTaskType to BaseEventSource listeners when executed; starting
 * and stopping monitoring do nothing.
 */
package com.zalrobex.weplansdk

sealed class RefreshAction(private val action: SdkTaskType): BaseEventSource<SdkTaskType>() {
    override fun startMonitoring() {}
    override fun stopMonitoring() {}

    object AppsUpdate: RefreshAction(SdkTaskType.UpdateApps)
    object MarketShareUpdate: RefreshAction(SdkTaskType.MarketShare)
    object ActiveSnapshot: RefreshAction(SdkTaskType.DoActiveSnapshot)
    object CellDataUpdate: RefreshAction(SdkTaskType.UpdateCellData)

    fun execute() {
        postEvent(action)
    }

    /**
     * Refreshing posts the same task again.
     */
    override fun refresh() {
        execute()
    }
}
