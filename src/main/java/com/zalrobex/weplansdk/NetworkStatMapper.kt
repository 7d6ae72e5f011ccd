package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.NetworkStat

/**
 * Maps each state to the stat constant of the same name. The when is an exhaustive expression, so
 * a new NetworkType3 constant will not compile until it has a branch here. No state is folded into
 * another or dropped.
 */
fun NetworkType3.toNetworkStat() = when (this) {
    NetworkType3.SIM_UNAVAILABLE -> NetworkStat.SIM_UNAVAILABLE
    NetworkType3.COVERAGE_OFF -> NetworkStat.COVERAGE_OFF
    NetworkType3.COVERAGE_NULL -> NetworkStat.COVERAGE_NULL
    NetworkType3.COVERAGE_LIMITED -> NetworkStat.COVERAGE_LIMITED
    NetworkType3.NETWORK_TYPE_UNASSIGNED -> NetworkStat.NETWORK_TYPE_UNASSIGNED
    NetworkType3.NETWORK_TYPE_UNKNOWN -> NetworkStat.NETWORK_TYPE_UNKNOWN
    NetworkType3.NETWORK_TYPE_GPRS -> NetworkStat.NETWORK_TYPE_GPRS
    NetworkType3.NETWORK_TYPE_EDGE -> NetworkStat.NETWORK_TYPE_EDGE
    NetworkType3.NETWORK_TYPE_UMTS -> NetworkStat.NETWORK_TYPE_UMTS
    NetworkType3.NETWORK_TYPE_CDMA -> NetworkStat.NETWORK_TYPE_CDMA
    NetworkType3.NETWORK_TYPE_EVDO_0 -> NetworkStat.NETWORK_TYPE_EVDO_0
    NetworkType3.NETWORK_TYPE_EVDO_A -> NetworkStat.NETWORK_TYPE_EVDO_A
    NetworkType3.NETWORK_TYPE_1xRTT -> NetworkStat.NETWORK_TYPE_1xRTT
    NetworkType3.NETWORK_TYPE_HSDPA -> NetworkStat.NETWORK_TYPE_HSDPA
    NetworkType3.NETWORK_TYPE_HSUPA -> NetworkStat.NETWORK_TYPE_HSUPA
    NetworkType3.NETWORK_TYPE_HSPA -> NetworkStat.NETWORK_TYPE_HSPA
    NetworkType3.NETWORK_TYPE_IDEN -> NetworkStat.NETWORK_TYPE_IDEN
    NetworkType3.NETWORK_TYPE_EVDO_B -> NetworkStat.NETWORK_TYPE_EVDO_B
    NetworkType3.NETWORK_TYPE_LTE -> NetworkStat.NETWORK_TYPE_LTE
    NetworkType3.NETWORK_TYPE_LTE_NR -> NetworkStat.NETWORK_TYPE_LTE_NR
    NetworkType3.NETWORK_TYPE_EHRPD -> NetworkStat.NETWORK_TYPE_EHRPD
    NetworkType3.NETWORK_TYPE_HSPAP -> NetworkStat.NETWORK_TYPE_HSPAP
    NetworkType3.NETWORK_TYPE_GSM -> NetworkStat.NETWORK_TYPE_GSM
    NetworkType3.NETWORK_TYPE_TD_SCDMA -> NetworkStat.NETWORK_TYPE_TD_SCDMA
    NetworkType3.NETWORK_TYPE_IWLAN -> NetworkStat.NETWORK_TYPE_IWLAN
    NetworkType3.NETWORK_TYPE_IWLAN_2G -> NetworkStat.NETWORK_TYPE_IWLAN_2G
    NetworkType3.NETWORK_TYPE_IWLAN_3G -> NetworkStat.NETWORK_TYPE_IWLAN_3G
    NetworkType3.NETWORK_TYPE_IWLAN_4G -> NetworkStat.NETWORK_TYPE_IWLAN_4G
    NetworkType3.NETWORK_TYPE_IWLAN_5G -> NetworkStat.NETWORK_TYPE_IWLAN_5G
    NetworkType3.NETWORK_TYPE_LTE_CA -> NetworkStat.NETWORK_TYPE_LTE_CA
    NetworkType3.NETWORK_TYPE_LTE_CA_NR -> NetworkStat.NETWORK_TYPE_LTE_CA_NR
    NetworkType3.NETWORK_TYPE_NR -> NetworkStat.NETWORK_TYPE_NR
}
