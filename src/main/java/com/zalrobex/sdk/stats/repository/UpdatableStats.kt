package com.zalrobex.sdk.stats.repository

/**
 * A stats row that records when and how often it was updated.
 */
interface UpdatableStats : BasicStats {

    /**
     * Moves the update date to now and counts one more update.
     */
    fun refreshUpdateInfo()
}
