package com.zalrobex.weplansdk

/**
 * Orders by rssi, strongest first. Elements that are not WifiScanData throw ClassCastException.
 */
class WifiRssiComparator<T> : kotlin.Comparator<T> {
    override fun compare(left: T, right: T): Int {
        // Reversed comparison, we want to order in descending order (max -> min)
        return compareValues((right as WifiScanData).rssi, (left as WifiScanData).rssi)
    }
}
