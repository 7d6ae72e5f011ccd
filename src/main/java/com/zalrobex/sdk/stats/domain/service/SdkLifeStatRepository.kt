package com.zalrobex.sdk.stats.domain.service

import com.zalrobex.sdk.stats.domain.StatRepository

/**
 * DATA narrows the stored type to one SdkLifeStat implementation.
 */
interface SdkLifeStatRepository<out DATA: SdkLifeStat>: StatRepository<SdkLifeStat, DATA>
