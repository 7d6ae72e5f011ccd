package com.zalrobex.weplansdk

/**
 * Gives the traffic stats source that can be used now.
 */
internal interface TrafficStatsProvider {
    fun get(): TrafficStatsRepository
}
