/*
 * Declares storage for a last sync date; an update with no argument records the current time.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface LastSyncDateHolder {
    val syncState: ScanSettings
    fun updateLastSyncDate(date: WeplanDate = WeplanDateUtils.now())

    fun getLastSyncDate(): WeplanDate
}
