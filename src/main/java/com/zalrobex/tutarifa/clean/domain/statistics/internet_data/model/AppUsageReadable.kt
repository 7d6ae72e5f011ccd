/*
 * Describes one app's usage record: its identity, launch count and foreground time, and bytes in
 * and out split across mobile, wifi and roaming. Default members derive totals and consumption
 * flags from those six counters.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model

interface AppUsageReadable {
    val appName: String
    val packageName: String
    val uid: Int
    fun hasUsageStats(): Boolean
    val launches: Int
    val timeUsageInMillis: Long

    val mobileBytesOut:Long
    val mobileBytesIn:Long
    val wifiBytesOut:Long
    val wifiBytesIn:Long
    val roamingBytesOut:Long
    val roamingBytesIn:Long

    /**
     * True when any of the six byte counters is above zero; counters that are zero or negative
     * count as no consumption.
     */
    fun hasConsumption(): Boolean = hasWifiConsumption() ||
            hasMobileConsumption() || hasRoamingConsumption()

    fun hasWifiConsumption() = wifiBytesIn > 0 || wifiBytesOut > 0

    fun hasMobileConsumption() = mobileBytesIn > 0 || mobileBytesOut > 0

    fun hasRoamingConsumption() = roamingBytesIn > 0 || roamingBytesOut > 0

    val totalBytesIn: Long
        get() = mobileBytesIn + roamingBytesIn + wifiBytesIn
    val totalBytesOut: Long
        get() = mobileBytesOut + roamingBytesOut + wifiBytesOut
    val totalConsumption: Long
        get() = mobileBytesIn + mobileBytesOut +
            roamingBytesIn + roamingBytesOut +
            wifiBytesIn + wifiBytesOut

    val idIpRange: Int
}
