/*
 * A data session built from the acquisition controller's SessionThroughputBuilder. The constructor
 * reads the start date, the duration and both app throughput lists from the builder once.
 * Per-package byte queries and the event properties are then answered from those stored lists.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.DataSessionAcquisitionController

class SessionThroughput(
        builder: DataSessionAcquisitionController.SessionThroughputBuilder
) : DataSessionReadable {

    override val startDate: WeplanDate = builder.startDate
    override val durationInMillis: Long = builder.sessionDurationInMillis

    /**
     * Read once at construction. The event properties below return these same list references.
     */
    private val downloadThroughput = builder.getAppThroughputInList()
    private val uploadThroughput = builder.getAppThroughputOutList()

    /**
     * Uses the first entry whose appPackage matches, so any later duplicates are ignored. A
     * package with no entry gives 0. The upload lookup below follows the same rule.
     */
    override fun getMobileBytesIn(packageName: String): Long =
            downloadThroughput.firstOrNull { it.appPackage == packageName }?.bytesInSession
                    ?: 0L

    override fun getMobileBytesOut(packageName: String): Long =
            uploadThroughput.firstOrNull { it.appPackage == packageName }?.bytesOutSession
                    ?: 0L

    /**
     * The element type narrows to the controller's AppThroughputData, which is therefore a subtype
     * of AppThroughputReadable.
     */
    override val downloadThroughputEvents: List<DataSessionAcquisitionController.AppThroughputData>
        get() = downloadThroughput

    override val uploadThroughputEvents: List<DataSessionAcquisitionController.AppThroughputData>
        get() = uploadThroughput

}
