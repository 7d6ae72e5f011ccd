/*
 * Supplies one service-state event detector per provider, created from the context on first
 * request and reused after that through a Lazy. Kotlin's default lazy is synchronized, so
 * concurrent first calls still build a single detector.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.stats.domain.event.MultiSimEventStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.zalrobex.sdk.stats.event.EventDetectorStat
import com.zalrobex.sdk.stats.event.SdkEventDetectorProvider

class ServiceStateEventDetectorProvider(context: Context): SdkEventDetectorProvider {
    private val detectorLazy: Lazy<EventDetectorStat<MultiSimEventStat<ServiceStateStat>>> =
        lazy { ServiceStateEventDetector(context) }

    override fun getServiceStateEventDetector(): EventDetectorStat<MultiSimEventStat<ServiceStateStat>> = detectorLazy.value

}
