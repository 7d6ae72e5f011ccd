/*
 * Maps each radio technology value onto the stats model's radio value of the same suffix, one to
 * one.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.RadioStat

/**
 * Internal visibility keeps this mapping inside the module.
 */
internal fun RilRadioTechnology.toRadioStat() : RadioStat {
    // With no else branch, adding a RilRadioTechnology value breaks compilation until it gets a
    // mapping here.
    return when(this) {
        // Unknown technology maps to the unknown stat instead of throwing.
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN -> RadioStat.RADIO_UNKNOWN
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_GPRS -> RadioStat.RADIO_GPRS
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_EDGE -> RadioStat.RADIO_EDGE
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_UMTS -> RadioStat.RADIO_UMTS
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_IS95A -> RadioStat.RADIO_IS95A
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_IS95B -> RadioStat.RADIO_IS95B
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_1xRTT -> RadioStat.RADIO_1xRTT
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_EVDO_0 -> RadioStat.RADIO_EVDO_0
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_EVDO_A -> RadioStat.RADIO_EVDO_A
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_HSDPA -> RadioStat.RADIO_HSDPA
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_HSUPA -> RadioStat.RADIO_HSUPA
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_HSPA -> RadioStat.RADIO_HSPA
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_EVDO_B -> RadioStat.RADIO_EVDO_B
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_EHRPD -> RadioStat.RADIO_EHRPD
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_LTE -> RadioStat.RADIO_LTE
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_HSPAP -> RadioStat.RADIO_HSPAP
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_GSM -> RadioStat.RADIO_GSM
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_TD_SCDMA -> RadioStat.RADIO_TD_SCDMA
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_IWLAN -> RadioStat.RADIO_IWLAN
        // LTE carrier aggregation keeps its own stat and is not merged into plain LTE.
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_LTE_CA -> RadioStat.RADIO_LTE_CA
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_NR -> RadioStat.RADIO_NR
    }
}
