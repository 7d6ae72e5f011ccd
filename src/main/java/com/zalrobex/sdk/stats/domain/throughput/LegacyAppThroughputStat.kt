/*
 * Per-app throughput sample kept under a deprecated name, adding no members.
 */
package com.zalrobex.sdk.stats.domain.throughput

@Deprecated("")
interface LegacyAppThroughputStat: AppThroughputStat
