/*
 * Repository for device-wide throughput records, covariant in the stored record type.
 */
package com.zalrobex.sdk.stats.domain.throughput

import com.zalrobex.sdk.stats.domain.StatRepository

interface GlobalThroughputStatRepository<out DATA: GlobalThroughputStat>: StatRepository<GlobalThroughputStat, DATA>
