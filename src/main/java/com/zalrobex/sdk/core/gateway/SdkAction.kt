/*
 * Numbered actions a client can request from the SDK, with codes from 100 upward. get maps a code
 * back to its constant and returns Unknown for any code that matches none.
 */
package com.zalrobex.sdk.core.gateway

enum class SdkAction(val code: Int) {
    Unknown(-1),
    Init(100),
    ReattachNotification(101),
    ShowOverlayGlobalThroughput(102),
    ShowOverlayAppThroughput(103),
    RefreshKpiSettings(104),
    LogEvents(105),
    RefreshEvent(106),
    SEND_CELL_DATA_TEST(107),
    SEND_APP_USAGE_TEST(108),
    SEND_APP_THROUGHPUT_TEST(109),
    SEND_APP_CELL_TRAFFIC_TEST(110),
    SEND_CALL_TEST(111),
    SEND_BATTERY_TEST(112),
    SEND_OPT_IN_TEST(113)
    ;

    companion object {
        operator fun get(code: Int): SdkAction = values().firstOrNull { it.code == code } ?: Unknown
    }
}
