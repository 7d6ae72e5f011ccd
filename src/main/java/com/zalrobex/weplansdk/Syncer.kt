package com.zalrobex.weplansdk

/**
 * A Syncable that the KPI sync coordinator drives. A locked one is synced as data only.
 */
interface Syncer : Syncable {

    /**
     * Whether this can sync now.
     */
    fun refresh(): Boolean = isSyncable()

    override fun refresh2(): Boolean = refresh()

    fun isLocked(): Boolean = false
}
