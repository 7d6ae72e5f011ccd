package com.zalrobex.sdk.stats.domain.cell.identity

interface CellCdmaIdentityStat: CellIdentityStat {
    val basestationId: Int
    val latitude: Int
    val longitude: Int
    val networkId: Int
    val systemId: Int

    /**
     * Uses the raw cellId without padding, unlike the other technologies.
     */
    override val nonEncriptedCellId: String get() = cellId.toString()

    /**
     * The id of the cell in this technology, as a Long.
     */
    override val cellId: Long
        get() = basestationId.toLong()
}
