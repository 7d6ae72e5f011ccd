package com.zalrobex.weplansdk

/**
 * A Syncable that the KPI sync coordinator drives.
 */
interface Syncer : Syncable {

    /**
     * Whether this can sync now.
     */
    fun refresh(): Boolean = isSyncable()

    override fun isReadyToSync(): Boolean = refresh()
}
