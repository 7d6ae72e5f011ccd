/*
 * Singleton event source that only forwards each account passed to syncAccount to listeners; it
 * monitors nothing itself.
 */
package com.zalrobex.weplansdk

object SdkAccountSyncManager : BaseEventSource<SdkAccountReadable>() {
    override fun startMonitoring() {
        // Do nothing
    }

    override fun stopMonitoring() {
        // Do nothing
    }

    fun syncAccount(sdkAccount: SdkAccountReadable) {
        postEvent(sdkAccount)
    }

}
