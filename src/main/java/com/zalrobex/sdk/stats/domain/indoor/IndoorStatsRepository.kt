package com.zalrobex.sdk.stats.domain.indoor

import com.zalrobex.sdk.stats.domain.StatRepository

/**
 * DATA narrows the stored type to one IndoorStat implementation.
 */
interface IndoorStatsRepository<out DATA: IndoorStat>: StatRepository<IndoorStat, DATA>
