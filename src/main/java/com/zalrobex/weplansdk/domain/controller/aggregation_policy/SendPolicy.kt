/*
 * Sets how many hours apart sends are grouped, six by default.
 */
package com.zalrobex.weplansdk.domain.controller.aggregation_policy

interface SendPolicy {

    val sendGranularityInHours: Int
        get() = 6

}
