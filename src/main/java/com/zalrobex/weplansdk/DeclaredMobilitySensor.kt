package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

object DeclaredMobilitySensor: BaseEventSource<EntryWriter>() {
    /**
     * The shown code never reassigns this, so getCurrentData always returns an UNINITIALIZED
     * entry.
     */
    private var currentData: EntryWriter = DeclaredMobilityData(date = WeplanDateUtils.now(), mobility = DetectedActivity.UNINITIALIZED)

    override fun startMonitoring() {
        // NOP

    }

    override fun stopMonitoring() {
        // NOP
    }

    override fun getCurrentData(): EntryWriter {
        return currentData
    }

    /**
     * date is accepted but not kept; only mobility reaches toString.
     */
    private class DeclaredMobilityData(date: WeplanDate, private val mobility: DetectedActivity): EntryWriter {
        override fun toString(): String {
            return "Declared Mobility: ${mobility.getLabel()}"
        }

    }
}
