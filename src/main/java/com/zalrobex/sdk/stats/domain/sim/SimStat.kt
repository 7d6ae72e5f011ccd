/*
 * Describes one SIM subscription as read-only values, with the nested Unknown object as the
 * fallback when no SIM data is available.
 */
package com.zalrobex.sdk.stats.domain.sim

interface SimStat {
    val simState: SimStateStat
    val carrierName: String
    val countryIso: String
    val displayName: String
    val mcc: Int
    val mnc: Int
    val slotIndex: Int
    val subscriptionId: Int
    val tintColor: Int

    /**
     * Each number reads -1, each text reads empty and the state is SimStateStat.Unknown.
     */
    object Unknown : SimStat {
        override val simState: SimStateStat get() = SimStateStat.Unknown
        override val carrierName: String get() = ""
        override val countryIso: String get() = ""
        override val displayName: String get() = ""
        override val mcc: Int get() = -1
        override val mnc: Int get() = -1
        override val slotIndex: Int get() = -1
        override val subscriptionId: Int get() = -1
        override val tintColor: Int get() = -1
    }
}
