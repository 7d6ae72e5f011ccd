/*
 * Repository for per-app throughput records, covariant in the stored record type.
 */
package com.zalrobex.sdk.stats.domain.throughput

import com.zalrobex.sdk.stats.domain.StatRepository

interface AppThroughputStatRepository<out DATA: AppThroughputStat>: StatRepository<AppThroughputStat, DATA>
