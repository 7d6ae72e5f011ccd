package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.CallStatusStat

internal fun CallState2.toCallStatusStat(): CallStatusStat {
    // The when has no else, so a new CallState2 value will not compile until it is mapped here.
    return when (this) {
        CallState2.Unknown -> CallStatusStat.Unknown
        CallState2.Idle -> CallStatusStat.Idle
        CallState2.Ringing -> CallStatusStat.Ringing
        CallState2.Offhook -> CallStatusStat.Offhook
    }
}
