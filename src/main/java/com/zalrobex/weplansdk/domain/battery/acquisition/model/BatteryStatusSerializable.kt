/*
 * Extends the battery interval view with id, granularity and relationLinePlanId values.
 */
package com.zalrobex.weplansdk.domain.battery.acquisition.model

interface BatteryStatusSerializable : BatteryStatusReadable {
    val id: Int
    val granularity: Int
    val relationLinePlanId: Int
}
