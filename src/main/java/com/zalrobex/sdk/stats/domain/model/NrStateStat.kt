/*
 * Names NR connection states; get matches the name exactly and returns None for anything
 * unrecognised.
 */
package com.zalrobex.sdk.stats.domain.model

enum class NrStateStat(val readableName: String, available: Boolean = true) {
    None("None", false),
    Restricted("Restricted"),
    NotRestricted("NotRestricted"),
    Connected("Connected");

    companion object {
        fun get(readableName: String): NrStateStat {
            return NrStateStat.values().find { nrStateStat -> nrStateStat.readableName == readableName } ?: None
        }
    }
}
