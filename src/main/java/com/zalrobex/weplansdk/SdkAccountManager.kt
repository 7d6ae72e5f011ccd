/*
 * Builds and caches the SDK account by joining the stored basic account with SIM subscriptions
 * from the registry. updateSdkAccount stores the account and its SIMs, drops the cache so the next
 * getSdkAccount rebuilds from fresh data, and clears the changed flag. markAccountChanged only
 * raises that flag for callers polling hasAccountChanged.
 */
package com.zalrobex.weplansdk

internal class SdkAccountManager(private val sdkSimRepository: SimInfoRegistry,
                                 private val sdkAccountDataSource: AccountHolder<BasicWeplanAccount>) : SdkAccountRepository {

    private var cachedAccount: SdkAccount? = null
    private var accountChanged: Boolean = false

    /**
     * Forwards all BasicWeplanAccount members to basicSdkAccount, maps the default subscription to
     * the voice SIM and the fallback to the data SIM.
     */
    private class AccountWithSubscriptions(private val basicSdkAccount: BasicWeplanAccount,
                                           private val voiceSdkSubscription: SdkSubscription,
                                           private val dataSdkSubscription: SdkSubscription,
                                           private val activeSdkSubscriptionList: List<SdkSubscription>) : SdkAccount, BasicWeplanAccount by basicSdkAccount {
        override fun getActiveSdkSubscriptionList(): List<SdkSubscription> = activeSdkSubscriptionList
        override val defaultSubscription: SdkSubscription
            get() = voiceSdkSubscription
        override val fallbackSubscription: SdkSubscription
            get() = dataSdkSubscription
    }

    override fun updateSdkAccount(sdkAccount: SdkAccountReadable) {
        sdkAccountDataSource.setAccount(sdkAccount)
        sdkSimRepository.updateSims(sdkAccount.weplanAccountId, sdkAccount.activeSdkSubscriptionList)
        invalidateCache()
        // Resetting the flag after the store means a freshly saved account no longer counts as
        // changed.
        accountChanged = false
    }

    override fun markAccountChanged() {
        accountChanged = true
    }

    override fun hasAccountChanged(): Boolean {
        return accountChanged
    }

    override fun invalidateCache() {
        cachedAccount = null
    }

    override fun getSdkAccount(): SdkAccount {
        if (cachedAccount == null) {
            // When nothing is stored the cache stays null, so each call queries the data source
            // again and returns EmptySdkAccount.
            cachedAccount = sdkAccountDataSource.get()?.let { basicSdkAccount ->
                AccountWithSubscriptions(
                    basicSdkAccount = basicSdkAccount,
                    voiceSdkSubscription = sdkSimRepository.getDefaultSim(),
                    dataSdkSubscription = sdkSimRepository.getPrimarySim(),
                    // Without any known SIM, fall back to the active one
                    activeSdkSubscriptionList = sdkSimRepository.getAllSims().run {
                        if (isEmpty()) listOf(sdkSimRepository.getActiveSim()) else this
                    }
                )
            }
        }

        return cachedAccount ?: EmptySdkAccount
    }
}
