package com.zalrobex.weplansdk

/**
 * A Syncable that the KPI sync coordinator drives. A locked one is synced as data only.
 */
interface Syncer : Syncable {

    fun isLocked(): Boolean = false
}
