package com.zalrobex.sdk.stats.domain.coverage

import com.zalrobex.sdk.stats.domain.StatRepository

/**
 * DATA narrows the stored type to one CoverageTimeStat implementation.
 */
interface CoverageTimeStatRepository<out DATA: CoverageTimeStat>: StatRepository<CoverageTimeStat, DATA>
