/*
 * Lists the SDK lifecycle events and builds SdkLifeStat records from them, each stamped with the
 * current time.
 */
package com.zalrobex.sdk.stats.domain.service

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

enum class SdkEvent(val readableName: String) {
    None("None"),
    ServiceCreate("ServiceCreate"),
    ServiceHold("ServiceHold"),
    ServiceInit("ServiceInit"),
    ServiceDestroy("ServiceDestroy"),
    Reboot("Reboot");

    /**
     * The date is set once, when the object is built, so each call gives a new record with its own
     * timestamp.
     */
    fun createStat(): SdkLifeStat {
        val currentEvent = this
        return object : SdkLifeStat {
            override val date: WeplanDate = WeplanDateUtils.now()
            override val sdkEvent: SdkEvent = currentEvent
        }
    }

    companion object {
        /**
         * The match is exact and case-sensitive, so an unknown name such as "serviceinit" returns
         * None instead of failing.
         */
        fun get(name: String): SdkEvent {
            values().forEach {
                if (it.readableName == name) return it
            }
            return None
        }
    }
}
