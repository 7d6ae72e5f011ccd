/*
 * Reports whether an item can sync, its collection policy and its sync date.
 * SyncDateUtils.getDateOrNow substitutes the current time when no date exists.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface SyncStatus {
    fun isSyncable(): Boolean
    fun getSyncPolicy(): CollectionSettings
    fun getSyncDate(): WeplanDate?
    fun getSyncDateOrNow(): WeplanDate

    object SyncDateUtils {
        fun getDateOrNow(syncStatus: SyncStatus): WeplanDate {
            return syncStatus.getSyncDate() ?: WeplanDateUtils.now()
        }
    }
}
