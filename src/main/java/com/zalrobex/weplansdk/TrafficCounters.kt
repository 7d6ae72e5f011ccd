package com.zalrobex.weplansdk

/**
 * The bytes one app moved, with the first and last timestamps of its records.
 */
interface TrafficCounters {
    val networkInfo: AppInfoReadable
    val firstTimestamp: Long
    val lastTimestamp: Long
    val bytesIn: Long
    val bytesOut: Long
}
