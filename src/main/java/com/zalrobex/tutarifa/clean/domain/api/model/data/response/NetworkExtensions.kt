/*
 * Maps an integer network type to its NetworkStat entry by scanning the enum's values. A value
 * that matches no entry yields NETWORK_TYPE_UNKNOWN.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data.response

import com.zalrobex.sdk.stats.domain.model.NetworkStat

object NetworkExtensions {
    fun getByValue(value: Int): NetworkStat {
        var result: NetworkStat = NetworkStat.NETWORK_TYPE_UNKNOWN

        var element: NetworkStat? = null

        // The first matching entry wins.
        for (i in NetworkStat.values()) {
            if (i.type == value) {
                element = i
                break
            }
        }

        if (element != null)
            result = element

        return result
    }
}
