package com.zalrobex.weplansdk.domain.send_data.util

/**
 * The kinds of data that SendDataUtilActivity can order the SDK to send at once.
 */
object SendDataUtil {
    enum class Type {
        CellData,
        AppUsage,
        AppThroughput,
        AppCellTraffic,
        Call,
        Battery,
        OptIn
    }
}
