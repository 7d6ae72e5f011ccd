package com.zalrobex.weplansdk

interface MultiSimEvent<T : DatedCellInfo> {
    val latestEvent: T
    val events: List<T>
    /**
     * Returns the first event whose cell subscription matches, or null when none does.
     */
    fun findEventBySubscription(sdkSubscription: SdkSubscription): T? {
        return events.find { it.cellInfo.subscriptionId == sdkSubscription.subscriptionId }
    }
}
