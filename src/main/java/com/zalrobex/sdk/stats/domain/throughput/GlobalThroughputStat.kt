/*
 * Device-wide throughput sample noting which package was in the foreground.
 */
package com.zalrobex.sdk.stats.domain.throughput

interface GlobalThroughputStat: ThroughputStat {
    val foregroundPackageName: String
}
