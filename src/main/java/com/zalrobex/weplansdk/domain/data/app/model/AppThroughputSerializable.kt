/*
 * Adds a record id and a line plan relation to a throughput event.
 */
package com.zalrobex.weplansdk.domain.data.app.model

interface AppThroughputSerializable: AppThroughputReadable {
    val id: Int
    val relationLinePlanId: Int
}
