package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.NetworkStat

/**
 * Maps each state to the stat constant of the same name. The when is an exhaustive expression, so
 * a new NetworkState constant will not compile until it has a branch here. No state is folded into
 * another or dropped.
 */
fun NetworkState.toNetworkStat() = when (this) {
    NetworkState.SIM_UNAVAILABLE -> NetworkStat.SIM_UNAVAILABLE
    NetworkState.COVERAGE_OFF -> NetworkStat.COVERAGE_OFF
    NetworkState.COVERAGE_NULL -> NetworkStat.COVERAGE_NULL
    NetworkState.COVERAGE_LIMITED -> NetworkStat.COVERAGE_LIMITED
    NetworkState.NETWORK_TYPE_UNASSIGNED -> NetworkStat.NETWORK_TYPE_UNASSIGNED
    NetworkState.NETWORK_TYPE_UNKNOWN -> NetworkStat.NETWORK_TYPE_UNKNOWN
    NetworkState.NETWORK_TYPE_GPRS -> NetworkStat.NETWORK_TYPE_GPRS
    NetworkState.NETWORK_TYPE_EDGE -> NetworkStat.NETWORK_TYPE_EDGE
    NetworkState.NETWORK_TYPE_UMTS -> NetworkStat.NETWORK_TYPE_UMTS
    NetworkState.NETWORK_TYPE_CDMA -> NetworkStat.NETWORK_TYPE_CDMA
    NetworkState.NETWORK_TYPE_EVDO_0 -> NetworkStat.NETWORK_TYPE_EVDO_0
    NetworkState.NETWORK_TYPE_EVDO_A -> NetworkStat.NETWORK_TYPE_EVDO_A
    NetworkState.NETWORK_TYPE_1xRTT -> NetworkStat.NETWORK_TYPE_1xRTT
    NetworkState.NETWORK_TYPE_HSDPA -> NetworkStat.NETWORK_TYPE_HSDPA
    NetworkState.NETWORK_TYPE_HSUPA -> NetworkStat.NETWORK_TYPE_HSUPA
    NetworkState.NETWORK_TYPE_HSPA -> NetworkStat.NETWORK_TYPE_HSPA
    NetworkState.NETWORK_TYPE_IDEN -> NetworkStat.NETWORK_TYPE_IDEN
    NetworkState.NETWORK_TYPE_EVDO_B -> NetworkStat.NETWORK_TYPE_EVDO_B
    NetworkState.NETWORK_TYPE_LTE -> NetworkStat.NETWORK_TYPE_LTE
    NetworkState.NETWORK_TYPE_LTE_NR -> NetworkStat.NETWORK_TYPE_LTE_NR
    NetworkState.NETWORK_TYPE_EHRPD -> NetworkStat.NETWORK_TYPE_EHRPD
    NetworkState.NETWORK_TYPE_HSPAP -> NetworkStat.NETWORK_TYPE_HSPAP
    NetworkState.NETWORK_TYPE_GSM -> NetworkStat.NETWORK_TYPE_GSM
    NetworkState.NETWORK_TYPE_TD_SCDMA -> NetworkStat.NETWORK_TYPE_TD_SCDMA
    NetworkState.NETWORK_TYPE_IWLAN -> NetworkStat.NETWORK_TYPE_IWLAN
    NetworkState.NETWORK_TYPE_IWLAN_2G -> NetworkStat.NETWORK_TYPE_IWLAN_2G
    NetworkState.NETWORK_TYPE_IWLAN_3G -> NetworkStat.NETWORK_TYPE_IWLAN_3G
    NetworkState.NETWORK_TYPE_IWLAN_4G -> NetworkStat.NETWORK_TYPE_IWLAN_4G
    NetworkState.NETWORK_TYPE_IWLAN_5G -> NetworkStat.NETWORK_TYPE_IWLAN_5G
    NetworkState.NETWORK_TYPE_LTE_CA -> NetworkStat.NETWORK_TYPE_LTE_CA
    NetworkState.NETWORK_TYPE_LTE_CA_NR -> NetworkStat.NETWORK_TYPE_LTE_CA_NR
    NetworkState.NETWORK_TYPE_NR -> NetworkStat.NETWORK_TYPE_NR
}
