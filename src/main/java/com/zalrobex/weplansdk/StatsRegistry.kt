package com.zalrobex.weplansdk

/**
 * Where the SDK reports its errors to the host app, with the current account.
 */
interface StatsRegistry {

    val account: SdkAccount?

    fun notifyHostApp(message: String, exception: Throwable?, account: SdkAccount? = this.account)
}
