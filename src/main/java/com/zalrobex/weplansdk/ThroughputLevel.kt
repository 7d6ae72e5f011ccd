/*
 * Throughput levels keyed by lowercase strings; fromValue matches exactly, with case, and returns
 * NONE for anything else, such as "High".
 */
package com.zalrobex.weplansdk

enum class ThroughputLevel(val value: String) {
    NONE("none"), LOW("low"), BALANCED("balanced"), HIGH("high");

    companion object {

        fun fromValue(value: String) : ThroughputLevel {
            values().forEach { throughputLevel ->
                if(throughputLevel.value == value) {
                    return throughputLevel
                }
            }
            return NONE
        }
    }
}
