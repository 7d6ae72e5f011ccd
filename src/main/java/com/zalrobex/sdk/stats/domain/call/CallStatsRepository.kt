package com.zalrobex.sdk.stats.domain.call

import com.zalrobex.sdk.stats.domain.StatRepository

/**
 * DATA narrows the stored type to one CallStat implementation.
 */
interface CallStatsRepository<out DATA: CallStat>: StatRepository<CallStat, DATA>
