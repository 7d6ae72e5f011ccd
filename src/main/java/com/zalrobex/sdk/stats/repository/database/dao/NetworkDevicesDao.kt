/*
 * Room DAO for network_devices rows, giving BaseDao's getByDateInterval its SQL; rows stamped
 * exactly at dateStart or dateEnd are included.
 */
package com.zalrobex.sdk.stats.repository.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.zalrobex.sdk.stats.repository.database.entity.NetworkDevicesStatsEntity
import com.zalrobex.utils.date.WeplanDate

@Dao
internal interface NetworkDevicesDao : BaseDao<NetworkDevicesStatsEntity> {

    @Query("SELECT * FROM network_devices WHERE timestamp BETWEEN :dateStart AND :dateEnd")
    override fun getByDateInterval(dateStart: WeplanDate, dateEnd: WeplanDate): List<NetworkDevicesStatsEntity>

}
