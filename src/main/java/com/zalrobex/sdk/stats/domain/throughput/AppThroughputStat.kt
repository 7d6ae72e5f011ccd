/*
 * Throughput sample attributed to one app, identified by name and package.
 */
package com.zalrobex.sdk.stats.domain.throughput

interface AppThroughputStat: ThroughputStat {
    val appName: String
    val packageName: String
}
