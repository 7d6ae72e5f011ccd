package com.zalrobex.weplansdk

object SdkAccountSyncManager : BaseEventSource<SdkAccount2>() {
    override fun startMonitoring() {
        // Do nothing
    }

    override fun stopMonitoring() {
        // Do nothing
    }

    /**
     * Publishes the account as an event; start and stop monitoring have no effect.
     */
    fun syncAccount(sdkAccount: SdkAccount2) {
        postEvent(sdkAccount)
    }

}
