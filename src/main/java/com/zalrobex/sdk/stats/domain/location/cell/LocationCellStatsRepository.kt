package com.zalrobex.sdk.stats.domain.location.cell

import com.zalrobex.sdk.stats.domain.StatRepository

/**
 * DATA narrows the stored type to one LocationCellStat implementation.
 */
interface LocationCellStatsRepository<out DATA: LocationCellStat>: StatRepository<LocationCellStat, DATA>
