/*
 * Builds the network devices stats repository by wrapping a NetworkDevicesDataSourceRoom made from
 * the given Context in DefaultNetworkDevicesStatRepository.
 */
package com.zalrobex.sdk.stats.repository.network.devices

import android.content.Context
import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStat
import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStatsRepository
import com.zalrobex.sdk.stats.repository.database.datasource.NetworkDevicesDataSourceRoom

internal class NetworkDevicesStatRepositoryFactory {
    companion object {
        fun create(context: Context): NetworkDevicesStatsRepository<NetworkDevicesStat> {
            // Each call makes a new data source and repository, because the companion keeps no
            // instance.
            return DefaultNetworkDevicesStatRepository(NetworkDevicesDataSourceRoom(context))
        }
    }
}
