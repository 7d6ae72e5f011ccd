/*
 * Decides whether a sync is due: isSupported is true once the interval for the current connection
 * type has passed since the sync date. During the account's first day, fixed intervals apply;
 * after that, the sync policy's Wi-Fi or network time is used.
 */
package com.zalrobex.weplansdk

import android.content.Context

class SyncPolicyChecker(
    private val context: Context,
    private val syncableRepository: SyncStatus,
    private val dataConnectionIdentifier: DataStatusHolder<ConnectivityType>) : BooleanCheck {

    private fun getSyncTimeByNetwork(): Long {
        return when (dataConnectionIdentifier.currentData) {
            ConnectivityType.WIFI -> syncableRepository.getSyncPolicy().getTimeWifi()
            else -> syncableRepository.getSyncPolicy().getTimeNetwork()
        }
    }

    private fun getDefaultSyncTime(): Long {
        return when (dataConnectionIdentifier.currentData) {
            ConnectivityType.WIFI -> 3600000L // 1 hour
            else -> 21600000L // 6 hours
        }
    }

    private fun getSyncTime() = if (isRecentlyCreated()) getDefaultSyncTime() else getSyncTimeByNetwork()

    private fun isRecentlyCreated(): Boolean {
        return context.getSdkAccount().creationDate.plusDays(1).isAfterNow()
    }

    override fun isSupported(): Boolean {
        // For example, a new account on WIFI that last synced at 10:00 becomes due after 11:00.
        return syncableRepository.getSyncDateOrNow().plusMillis(getSyncTime().toInt()).isBeforeNow()
    }

}
