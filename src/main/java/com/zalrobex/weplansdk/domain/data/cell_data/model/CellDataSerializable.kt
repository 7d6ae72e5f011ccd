/*
 * Stored network cell data that adds an id, a line-plan relation id and granularity in minutes.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model

interface CellDataSerializable : NetworkCellData {
    val id: Int
    val idRelationLinePlan: Int
    val granularityInMinutes: Int
}
