package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The traffic of one app in one record: its dates, whether it ran in background (isDataConnected),
 * in foreground (isValidated) and its usage state.
 */
interface TrafficSession : TrafficCounters {
    val startDate: WeplanDate
    val endDate: WeplanDate
    val isDataConnected: Boolean?
    val isValidated: Boolean?
    val status: UsageDataItem.ItemData.UsageSource
}
