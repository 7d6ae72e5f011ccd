/*
 * Converts the SDK's telephony network type into the stats module's NetworkStat as an extension
 * function on TelephonyNetworkType.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.NetworkStat

/**
 * Maps each state to the stat constant of the same name. The when is an exhaustive expression, so
 * a new TelephonyNetworkType constant will not compile until it has a branch here. No state is folded into
 * another or dropped.
 */
fun TelephonyNetworkType.toNetworkStat() = when (this) {
    // As an expression-bodied function, its return type is inferred as NetworkStat, the one type
    // that every branch yields.
    TelephonyNetworkType.SIM_UNAVAILABLE -> NetworkStat.SIM_UNAVAILABLE
    TelephonyNetworkType.COVERAGE_OFF -> NetworkStat.COVERAGE_OFF
    TelephonyNetworkType.COVERAGE_NULL -> NetworkStat.COVERAGE_NULL
    TelephonyNetworkType.COVERAGE_LIMITED -> NetworkStat.COVERAGE_LIMITED
    // UNASSIGNED and UNKNOWN stay separate stats, so code that reads NetworkStat can still tell
    // them apart.
    TelephonyNetworkType.NETWORK_TYPE_UNASSIGNED -> NetworkStat.NETWORK_TYPE_UNASSIGNED
    TelephonyNetworkType.NETWORK_TYPE_UNKNOWN -> NetworkStat.NETWORK_TYPE_UNKNOWN
    TelephonyNetworkType.NETWORK_TYPE_GPRS -> NetworkStat.NETWORK_TYPE_GPRS
    TelephonyNetworkType.NETWORK_TYPE_EDGE -> NetworkStat.NETWORK_TYPE_EDGE
    TelephonyNetworkType.NETWORK_TYPE_UMTS -> NetworkStat.NETWORK_TYPE_UMTS
    TelephonyNetworkType.NETWORK_TYPE_CDMA -> NetworkStat.NETWORK_TYPE_CDMA
    TelephonyNetworkType.NETWORK_TYPE_EVDO_0 -> NetworkStat.NETWORK_TYPE_EVDO_0
    TelephonyNetworkType.NETWORK_TYPE_EVDO_A -> NetworkStat.NETWORK_TYPE_EVDO_A
    TelephonyNetworkType.NETWORK_TYPE_1xRTT -> NetworkStat.NETWORK_TYPE_1xRTT
    TelephonyNetworkType.NETWORK_TYPE_HSDPA -> NetworkStat.NETWORK_TYPE_HSDPA
    TelephonyNetworkType.NETWORK_TYPE_HSUPA -> NetworkStat.NETWORK_TYPE_HSUPA
    TelephonyNetworkType.NETWORK_TYPE_HSPA -> NetworkStat.NETWORK_TYPE_HSPA
    TelephonyNetworkType.NETWORK_TYPE_IDEN -> NetworkStat.NETWORK_TYPE_IDEN
    TelephonyNetworkType.NETWORK_TYPE_EVDO_B -> NetworkStat.NETWORK_TYPE_EVDO_B
    TelephonyNetworkType.NETWORK_TYPE_LTE -> NetworkStat.NETWORK_TYPE_LTE
    // LTE_NR keeps its own stat rather than reporting as LTE or NR, so any grouping by generation
    // has to happen downstream.
    TelephonyNetworkType.NETWORK_TYPE_LTE_NR -> NetworkStat.NETWORK_TYPE_LTE_NR
    TelephonyNetworkType.NETWORK_TYPE_EHRPD -> NetworkStat.NETWORK_TYPE_EHRPD
    TelephonyNetworkType.NETWORK_TYPE_HSPAP -> NetworkStat.NETWORK_TYPE_HSPAP
    TelephonyNetworkType.NETWORK_TYPE_GSM -> NetworkStat.NETWORK_TYPE_GSM
    TelephonyNetworkType.NETWORK_TYPE_TD_SCDMA -> NetworkStat.NETWORK_TYPE_TD_SCDMA
    TelephonyNetworkType.NETWORK_TYPE_IWLAN -> NetworkStat.NETWORK_TYPE_IWLAN
    // Each IWLAN variant keeps its suffix, so IWLAN_2G through IWLAN_5G remain five distinct
    // values after mapping, alongside plain IWLAN.
    TelephonyNetworkType.NETWORK_TYPE_IWLAN_2G -> NetworkStat.NETWORK_TYPE_IWLAN_2G
    TelephonyNetworkType.NETWORK_TYPE_IWLAN_3G -> NetworkStat.NETWORK_TYPE_IWLAN_3G
    TelephonyNetworkType.NETWORK_TYPE_IWLAN_4G -> NetworkStat.NETWORK_TYPE_IWLAN_4G
    TelephonyNetworkType.NETWORK_TYPE_IWLAN_5G -> NetworkStat.NETWORK_TYPE_IWLAN_5G
    // LTE_CA and LTE_CA_NR likewise stay apart from LTE and LTE_NR.
    TelephonyNetworkType.NETWORK_TYPE_LTE_CA -> NetworkStat.NETWORK_TYPE_LTE_CA
    TelephonyNetworkType.NETWORK_TYPE_LTE_CA_NR -> NetworkStat.NETWORK_TYPE_LTE_CA_NR
    // Each branch matches only its own constant, so reordering the branches does not change any
    // result.
    TelephonyNetworkType.NETWORK_TYPE_NR -> NetworkStat.NETWORK_TYPE_NR
}
