/*
 * Room entity for the network_cell table; its columns and binding are inherited from
 * CellStatsEntity, typed for NetworkCellStat.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.Entity

import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat

@Entity(tableName = "network_cell")
internal class NetworkCellStatsEntity : CellStatsEntity<NetworkCellStat>()
