/*
 * On start, reads every item from the secondary repository and passes each, in order, to the
 * primary store's state listener.
 */
package com.zalrobex.weplansdk

import android.content.Context

class CellInfoSyncer(context: Context): StartHook {

    private val primaryStore: StateListener by lazy { CellInfoRepository(context) }
    private val secondaryStore: ItemsProvider by lazy { SecondaryCellRepo.create(context) }

    override fun start() {
        secondaryStore.get()
            .forEach {
                primaryStore.onStateChanged(it)
            }
    }
}
