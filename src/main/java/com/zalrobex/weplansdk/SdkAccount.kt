package com.zalrobex.weplansdk

/**
 * The SDK account with its SIM subscriptions: the voice (default) and the data (fallback) SIM and
 * every active one.
 */
interface SdkAccount : SdkAccountReadable {

    override fun getActiveSdkSubscriptionList(): List<SdkSubscription>

    val defaultSubscription: SdkSubscription

    val fallbackSubscription: SdkSubscription

    /**
     * The primary (data) SIM.
     */
    val primarySubscription: SdkSubscription
        get() = fallbackSubscription

    val latestSubscription: SdkSubscription
        get() = defaultSubscription

    val simInfo: SdkSubscription
        get() = defaultSubscription

    override fun isValid(): Boolean = SdkAccountReadable.SdkAccountHelper.hasActiveSubscription(this)

    override fun isValidOptIn(): Boolean = SdkAccountReadable.SdkAccountHelper.isOptInValid(this)
}
