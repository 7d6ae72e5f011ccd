/*
 * Repository that hands every call straight to one NetworkDevicesStatDataSource, with no caching,
 * filtering or checks of its own.
 */
package com.zalrobex.sdk.stats.repository.network.devices

import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStat
import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStatsRepository
import com.zalrobex.sdk.stats.repository.network.devices.datasource.NetworkDevicesStatDataSource
import com.zalrobex.utils.date.WeplanDate

internal class DefaultNetworkDevicesStatRepository<DATA: NetworkDevicesStat>(private val datasource: NetworkDevicesStatDataSource<DATA>) :
    NetworkDevicesStatsRepository<DATA> {

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<DATA> {
        return datasource.getData(dateStart, dateEnd)
    }

    /**
     * Takes the base NetworkDevicesStat rather than DATA because the data source's out-variant
     * MODEL can appear only in return types, so create takes the base type.
     */
    override fun add(data: NetworkDevicesStat) {
        datasource.create(data)
    }

}
