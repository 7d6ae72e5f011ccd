/*
 * Holds the process-wide event detector provider and repository provider behind read-only getters.
 * Until init runs, reads return an event provider built only from its interface's defaults and a
 * repository provider whose cell repository reports no cells. init may be called again, and each
 * call replaces both providers.
 */
package com.zalrobex.sdk.stats.domain

import com.zalrobex.sdk.stats.domain.cell.CellStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.event.MultiSimEventStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.zalrobex.sdk.stats.event.EventDetectorStat
import com.zalrobex.sdk.stats.event.SdkEventDetectorProvider
import com.zalrobex.sdk.stats.repository.sdk.SdkRepositoryProvider
import com.zalrobex.sdk.stats.repository.sdk.cell.CellStatRepository

object SdkResourcesController {

    /**
     * An anonymous object that overrides nothing, so it behaves only as SdkEventDetectorProvider's
     * default members define.
     */
    private var sdkEventDetectorProvider: SdkEventDetectorProvider = object : SdkEventDetectorProvider {}

    // Placeholder until init is called: reports no cells
    private var sdkRepositoryProvider: SdkRepositoryProvider = object : SdkRepositoryProvider {
        // The getter builds a new CellStatRepository object on every access.
        override val cellStatRepository: CellStatRepository
            get() = object: CellStatRepository {
                override fun getCurrent(subscriptionId: Int?): List<CellStat<CellIdentityStat, CellSignalStat>> {
                    return listOf()
                }

                // Invokes callback right away with an empty list, so callers get an answer before
                // init has run.
                override fun getCurrent(subscriptionId: Int?, callback: (List<CellStat<CellIdentityStat, CellSignalStat>>) -> Unit) {
                    callback(listOf())
                }
            }
    }

    /**
     * Reads the field on each access; a caller that kept an earlier provider goes on using it
     * after a later init.
     */
    val eventProvider: SdkEventDetectorProvider
        get() = sdkEventDetectorProvider

    val repositoryProvider: SdkRepositoryProvider
        get() = sdkRepositoryProvider

    fun init(
        sdkEventDetectorProvider: SdkEventDetectorProvider,
        sdkRepositoryProvider: SdkRepositoryProvider
    ) {
        this.sdkEventDetectorProvider = sdkEventDetectorProvider
        this.sdkRepositoryProvider = sdkRepositoryProvider
    }

}
