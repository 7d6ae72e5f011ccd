/*
 * Reads the current cell stats, optionally for one subscription id, either by blocking and
 * possibly throwing InterruptedException or by passing the list to a callback.
 */
package com.zalrobex.sdk.stats.repository.sdk.cell

import com.zalrobex.sdk.stats.domain.cell.CellStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat

interface CellStatRepository {

    @Throws(InterruptedException::class)
    fun getCurrent(subscriptionId: Int? = null): List<CellStat<CellIdentityStat, CellSignalStat>>

    fun getCurrent(subscriptionId: Int? = null, callback: (List<CellStat<CellIdentityStat, CellSignalStat>>) -> Unit)
}
