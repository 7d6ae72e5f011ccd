package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * The account given while none is stored: no account id, no subscriptions, no opt-in, so it is
 * never valid.
 */
object EmptySdkAccount : SdkAccount {
    override fun getActiveSdkSubscriptionList(): List<SdkSubscription> = emptyList()
    override val defaultSubscription: SdkSubscription
        get() = SdkSubscription.UnknownSimInfo.instance
    override val fallbackSubscription: SdkSubscription
        get() = SdkSubscription.UnknownSimInfo.instance
    override val creationDate: WeplanDate = WeplanDate(0)
    override val weplanAccountId: Int = 0
    override fun hasValidWeplanAccount(): Boolean = super.hasValidWeplanAccount()
    override val isOptIn: Boolean = false
    override fun getPassword(): String? = null
    override fun getUsername(): String? = null
}
