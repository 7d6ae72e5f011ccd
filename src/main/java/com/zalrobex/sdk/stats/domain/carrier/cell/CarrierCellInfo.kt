/*
 * Describes one carrier cell: its id, latitude and longitude, azimuth and radio type.
 */
package com.zalrobex.sdk.stats.domain.carrier.cell

import com.zalrobex.sdk.stats.domain.cell.CellTypeStat

interface CarrierCellInfo {
    val cellIdNonEncripted: String
    val latitude: Double
    val longitude: Double
    val azimuth: Int
    val cellType: CellTypeStat
}
