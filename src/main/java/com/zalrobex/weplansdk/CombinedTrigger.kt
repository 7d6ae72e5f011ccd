package com.zalrobex.weplansdk

/**
 * The SIM connection status of one subscription, dated, together with the subscription it was
 * read for.
 */
interface CombinedTrigger : SimConnectionStatus, DatedCellInfo {

    fun getSdkSubscription(): SdkSubscription
}
