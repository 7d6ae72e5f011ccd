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
    override val creationDate: WeplanDate
        get() = WeplanDate(0)
    override val weplanAccountId: Int
        get() = 0
    override fun hasValidWeplanAccount(): Boolean = WeplanAccount2.DefaultImpls.hasValidWeplanAccount(this)
    override val isOptIn: Boolean
        get() = false
    override val password: String?
        get() = null
    override val username: String?
        get() = null
}
