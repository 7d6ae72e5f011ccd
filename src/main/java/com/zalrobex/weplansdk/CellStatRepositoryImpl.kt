/*
 * Turns the cells reported by a CellRepository into CellStat lists, either by blocking or through
 * a callback. Both paths build each entry the same way: the identity stat comes from the
 * container's cell identity, and the signal stat from its signal strength. A missing signal
 * strength gives a null signal. When no source is passed, a TelephonyCellInfoSource built from the
 * context is used.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.stats.domain.cell.CellStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.repository.sdk.cell.CellStatRepository

class CellStatRepositoryImpl(
    context: Context,
    private val cellDataSource: CellRepository = TelephonyCellInfoSource(context)
) : CellStatRepository {

    /**
     * The caller's thread waits inside getCellsBlocking, and maxSizeHint is passed through
     * unchanged; an interruption while waiting reaches the caller as InterruptedException.
     */
    @Throws(InterruptedException::class)
    override fun getCurrent(
        maxSizeHint: Int?
    ): List<CellStat<CellIdentityStat, CellSignalStat>> =
        cellDataSource
            .getCellsBlocking(maxSizeHint)
            .map {
                CellStat.get(
                    identity = it.cellIdentity.getIdentityStat(),
                    signal = it.signalStrength?.toSignalStat()
                )
            }

    override fun getCurrent(
        maxSizeHint: Int?,
        callback: (List<CellStat<CellIdentityStat, CellSignalStat>>) -> Unit
    ) {
        cellDataSource.getCurrent(
            callback = CellStatCallbackMapper(callback)
        )
    }

    /**
     * Wraps the caller's callback so the source can report its own container list. The mapping
     * runs inside invoke, so it happens on whatever thread the source calls back on, and the
     * caller receives the converted list there.
     */
    private class CellStatCallbackMapper(
        private val callback: (List<CellStat<CellIdentityStat, CellSignalStat>>) -> Unit
    ) : (List<CellDataContainer<SdkCellIdentity, CellSignal>>) -> Unit {
        override fun invoke(list: List<CellDataContainer<SdkCellIdentity, CellSignal>>) {
            list.map {
                CellStat.get(
                    identity = it.cellIdentity.getIdentityStat(),
                    signal = it.signalStrength?.toSignalStat()
                )
            }.run {
                callback.invoke(this)
            }
        }

    }
}
