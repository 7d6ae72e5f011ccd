/*
 * Storage contract for network device stats: MODEL is out-variant, so create takes the base
 * NetworkDevicesStat while getData returns MODEL.
 */
package com.zalrobex.sdk.stats.repository.network.devices.datasource

import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStat
import com.zalrobex.utils.date.WeplanDate

internal interface NetworkDevicesStatDataSource<out MODEL: NetworkDevicesStat> {
    fun create(stat: NetworkDevicesStat)
    fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL>
}
