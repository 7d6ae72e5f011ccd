package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.CallStatusStat

internal fun PhoneCallState.toCallStatusStat(): CallStatusStat {
    // The when has no else, so a new PhoneCallState value will not compile until it is mapped here.
    return when (this) {
        PhoneCallState.Unknown -> CallStatusStat.Unknown
        PhoneCallState.Idle -> CallStatusStat.Idle
        PhoneCallState.Ringing -> CallStatusStat.Ringing
        PhoneCallState.Offhook -> CallStatusStat.Offhook
    }
}
