/*
 * Stores network device stats in the Room stats database and reads them back by time span. create
 * fills a new entity from the stat, logs it and inserts it through a DAO that is shared with
 * getData and obtained on first use.
 */
package com.zalrobex.sdk.stats.repository.database.datasource

import android.content.Context
import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStat
import com.zalrobex.sdk.stats.repository.database.SdkStatsRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.database.dao.NetworkDevicesDao
import com.zalrobex.sdk.stats.repository.database.entity.NetworkDevicesStatsEntity
import com.zalrobex.sdk.stats.repository.network.devices.datasource.NetworkDevicesStatDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

internal class NetworkDevicesDataSourceRoom(
    context: Context
): NetworkDevicesStatDataSource<NetworkDevicesStatsEntity> {

    /**
     * Deferred until the first create or getData call.
     */
    private val dao: NetworkDevicesDao by lazy {
        SdkStatsRoomDatabaseFactory.get(context)
            .networkDevicesDao
    }

    override fun create(stat: NetworkDevicesStat) {
        val entity = NetworkDevicesStatsEntity()
        // Filling the entity has to come before insert, or a blank row would be written.
        entity.bind(stat)
        Logger.Log.tag("STATS").info("Added NetworkDevices using ${NetworkDevicesDao::class.java.simpleName}")
        dao.insert(entity)
    }

    /**
     * The returned list is exactly what the DAO's interval query gives for these two dates.
     */
    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<NetworkDevicesStatsEntity> {
        return dao.getByDateInterval(dateStart, dateEnd)
    }
}
