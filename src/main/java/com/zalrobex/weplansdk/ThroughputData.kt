package com.zalrobex.weplansdk

/**
 * Global throughput shown in the overlay: the bytes received and sent and the time they cover.
 */
interface ThroughputData {
    val bytesIn: Long
    val bytesOut: Long
    val timestamp: Long
}
