package com.zalrobex.sdk.stats.domain.ping

import com.zalrobex.sdk.stats.domain.StatRepository

/**
 * DATA narrows the stored type to one PingStat implementation.
 */
interface PingStatsRepository<out DATA: PingStat>: StatRepository<PingStat, DATA>
