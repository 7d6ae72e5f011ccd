/*
 * Defines the network and SIM operator codes and names reported for a connection, with a singleton
 * fallback.
 */
package com.zalrobex.sdk.stats.domain.model

interface SimConnectionStat {
    fun getNetworkOperator(): String
    fun getNetworkOperatorName(): String
    fun getSimOperator(): String
    fun getSimOperatorName(): String

    /**
     * Because this is an object, every caller gets the same instance, so it can be compared by
     * identity.
     */
    object Unknown: SimConnectionStat {
        override fun getNetworkOperator(): String = ""
        override fun getNetworkOperatorName(): String = ""
        override fun getSimOperator(): String = ""
        override fun getSimOperatorName(): String = ""

    }
}
