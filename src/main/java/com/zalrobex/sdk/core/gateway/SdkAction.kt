package com.zalrobex.sdk.core.gateway

enum class SdkAction(val code: Int) {
    Unknown(-1),
    Init(100),
    ReattachNotification(101),
    ShowOverlayGlobalThroughput(102),
    ShowOverlayAppThroughput(103),
    RefreshKpiSettings(104),
    LogEvents(105),
    RefreshEvent(106)
    ;

    companion object {
        /**
         * Codes with no match map to Unknown. For example, 104 gives RefreshKpiSettings and 0
         * gives Unknown.
         */
        fun get(code: Int): SdkAction = values().firstOrNull { it.code == code } ?: Unknown
    }
}
