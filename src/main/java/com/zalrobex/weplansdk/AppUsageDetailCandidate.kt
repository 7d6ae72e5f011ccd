package com.zalrobex.weplansdk

/**
 * A KPI row that can be grouped into an app usage detail: it carries the SDK version that made it
 * and the SIM connection status it was taken with.
 */
interface AppUsageDetailCandidate {

    val sdkVersionCode: Int
        get() = 252

    val simConnectionStatus: SimConnectionStatus
        get() = SimConnectionStatus.EmptySimConnectionStatus
}
