package com.zalrobex.sdk.stats.domain.network.devices

import com.zalrobex.sdk.stats.domain.StatRepository

/**
 * DATA narrows the stored type to one NetworkDevicesStat implementation.
 */
interface NetworkDevicesStatsRepository<out DATA: NetworkDevicesStat>: StatRepository<NetworkDevicesStat, DATA>
