/*
 * Reports the current tethering mode and a list of byte counts, each tagged with the mode it was
 * counted under.
 */
package com.zalrobex.weplansdk

interface TetheringData {

    fun getTetheringStatus(): TetheringMode

    fun getConsumptions(): List<TetheringConsumption>

    data class TetheringConsumption(private val tetheringStatus: TetheringMode,
                               val bytesIn: Long,
                               val bytesOut: Long) {
        fun getTetheringStatus(): TetheringMode {
            return tetheringStatus
        }
    }
}
