/*
 * Returns the extra account data for a chosen subscription, always wrapped so that its opt-in flag
 * comes from the current account. Default uses the account repository's current extra data, while
 * Voice and Data use the SIM repository's matching SDK subscription cast to
 * AccountExtraDataReadable. The wrapper then forwards every other member unchanged.
 */
package com.zalrobex.user.domain.auth.usecase

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.date.WeplanDate

class GetAccountExtraData<ACCOUNT, EXTRA_DATA>(sdkAccountRepository: SdkAccountRepository<ACCOUNT, EXTRA_DATA>, private val simRepository: SimRepository) {

    private val repository: SdkAccountRepository<ACCOUNT, EXTRA_DATA> = sdkAccountRepository

    fun getAccountExtraData(subscription: Subscription = Subscription.Default): AccountExtraDataReadable {
        // Read for every choice, because its isOptIn is used even when Voice or Data supplies the
        // other values.
        val currentAccountExtraData = repository.getCurrentExtraData()

        return OptInAccountExtraData(
            accountExtraData = when (subscription) {
                Subscription.Default -> currentAccountExtraData as AccountExtraDataReadable
                Subscription.Voice -> simRepository.getVoiceSdkSimSubscription() as AccountExtraDataReadable
                Subscription.Data -> simRepository.getDataSdkSimSubscription() as AccountExtraDataReadable
            },
            optIn = currentAccountExtraData.isOptIn
        )
    }

    /**
     * Picks the source passed to getAccountExtraData; Default is used when none is given.
     */
    enum class Subscription {
        Default,
        Voice,
        Data
    }

    /**
     * Replaces only isOptIn; isValidOptIn and every other member still come from the wrapped data.
     */
    private class OptInAccountExtraData(private val accountExtraData: AccountExtraDataReadable, private val optIn: Boolean) : AccountExtraDataReadable {
        override val relationWeplanDeviceId: Int
            get() = accountExtraData.relationWeplanDeviceId
        override val relationLinePlanId: Int
            get() = accountExtraData.relationLinePlanId
        override val creationDate: WeplanDate
            get() = accountExtraData.creationDate
        override val weplanAccountId: Int
            get() = accountExtraData.weplanAccountId
        override val isOptIn: Boolean
            get() = optIn

        override fun hasValidWeplanAccount(): Boolean = accountExtraData.hasValidWeplanAccount()

        override fun isValid(): Boolean = accountExtraData.isValid()

        override fun isValidOptIn(): Boolean = accountExtraData.isValidOptIn()
    }

}
