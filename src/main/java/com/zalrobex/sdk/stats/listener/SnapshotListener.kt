/*
 * Receives snapshots of the type given by clazz, which is also its registration key.
 */
package com.zalrobex.sdk.stats.listener

interface SnapshotListener<STAT> {
    fun onSnapshotReceived(stat: STAT)

    val clazz: Class<STAT>
}
