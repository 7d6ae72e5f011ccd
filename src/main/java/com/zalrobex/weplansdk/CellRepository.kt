/*
 * Defines a source that delivers the current cell list through a callback. It also has a default
 * helper that blocks the caller until that callback fires.
 */
package com.zalrobex.weplansdk

import java.util.concurrent.CountDownLatch

interface CellRepository {
    fun getCurrent(subscriptionId: Int? = null,
                   callback: (List<CellDataContainer<SdkCellIdentity, CellSignal>>) -> Unit)

    // Blocks the calling thread until getCurrent delivers the cells.
    fun getCellsBlocking(
            subscriptionId: Int?
    ): List<CellDataContainer<SdkCellIdentity, CellSignal>> {

        // The latch starts at one and the callback counts it down. await has no timeout, so the
        // helper returns only once getCurrent has called back.
        val latch = CountDownLatch(1)
        var result = listOf<CellDataContainer<SdkCellIdentity, CellSignal>>()
        getCurrent(subscriptionId) {
            result = it
            latch.countDown()
        }

        latch.await()
        return result
    }
}
