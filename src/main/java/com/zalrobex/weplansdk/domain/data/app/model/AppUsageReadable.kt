/*
 * Describes one app's traffic split into mobile, Wi-Fi and roaming bytes, along with usage time
 * and launches. totalConsumption sums all six byte counters, and each check tests one category.
 */
package com.zalrobex.weplansdk.domain.data.app.model

interface AppUsageReadable {
    val uid: Int
    val packageName: String
    val appName: String
    fun hasUsageStats(): Boolean
    val mobileBytesIn: Long
    val mobileBytesOut: Long
    val wifiBytesIn: Long
    val wifiBytesOut: Long
    val roamingBytesIn: Long
    val roamingBytesOut: Long
    val timeUsageInMillis: Long
    val launches: Int
    val idIpRange: Int

    val totalConsumption: Long
        get() = mobileBytesIn + mobileBytesOut + roamingBytesIn + roamingBytesOut + wifiBytesIn + wifiBytesOut

    /**
     * Roaming counts here but not in the mobile check; for example, roamingBytesOut = 1 alone
     * gives true here and false from hasMobileConsumption.
     */
    fun hasConsumption(): Boolean {
        return hasWifiConsumption() || hasMobileConsumption() || hasRoamingConsumption()
    }

    fun hasWifiConsumption(): Boolean {
        return wifiBytesIn > 0 ||
                wifiBytesOut > 0
    }

    fun hasMobileConsumption(): Boolean {
        return mobileBytesIn > 0 ||
                mobileBytesOut > 0
    }

    fun hasRoamingConsumption(): Boolean {
        return roamingBytesIn > 0 ||
                roamingBytesOut > 0
    }
}
