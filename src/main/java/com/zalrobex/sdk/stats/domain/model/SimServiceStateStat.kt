package com.zalrobex.sdk.stats.domain.model

/**
 * The service state of one SIM, told apart by its subscription id.
 */
interface SimServiceStateStat : ServiceStateStat {

    fun getSubscriptionId(): Int
}
