/*
 * Immutable jitter minimum, maximum and average for a ping's statistics.
 */
package com.zalrobex.weplansdk

internal class JitterStats(override val min: Double,
                           override val max: Double,
                           override val avg: Double
) : PingResult.PingStats.JitterInfo
