/*
 * Names a call's direction and finds it again from its readable name.
 */
package com.zalrobex.sdk.stats.domain.call

enum class CallStatType(val readableName: String) {
    UNKNOWN("Unknown"),
    INCOMING("Incoming"),
    OUTGOING("Outgoing")
    ;

    companion object {
        fun get(name: String): CallStatType {
            // Matches readableName, not the constant name, so "Outgoing" gives OUTGOING; any other
            // string, even one differing only in case, gives UNKNOWN.
            return values().find { it.readableName == name } ?: UNKNOWN
        }
    }
}
