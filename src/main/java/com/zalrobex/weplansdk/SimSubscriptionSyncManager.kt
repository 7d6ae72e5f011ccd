/*
 * Publishes the SDK account to its listeners when the set of active SIM subscriptions changes.
 * startMonitoring attaches listeners to a subscription detector and a configuration detector, then
 * runs one sync. Each detector event, and that first call, reads currentData, which refetches the
 * account from the repository, wraps it and hands it to syncAccount. syncAccount drops
 * subscriptions with an empty serial, compares what remains with the held data, and posts only
 * when they differ or the call is forced. stopMonitoring detaches the same lazily created listener
 * instances.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Manages Sim subscription synchronization
 */
internal class SimSubscriptionSyncManager(
    private val context: Context,
    private val simSubscriptionDetector: EventDetector<AppListProvider> =
        context.getEventDetectorProvider().getCellIdentityDetector(),
    private val sdkConfigurationDetector: EventDetector<SdkLoginSettings> =
        context.getEventDetectorProvider().getServiceProvider()
) : BaseEventSource<SdkAccount>() {

    /**
     * Used only for isSimSyncReady, which decides whether a non-empty subscription event leads to
     * a sync.
     */
    private val sdkAccountRepository = context.getRepositoryProvider().getSimInfoRepository()

    private val sdkRepositoryLazy = lazy { context.getRepositoryProvider().getSdkAccountRepository() }
    private val simListenerLazy = lazy {
        object : NamedSource<AppListProvider> {

            override fun notifyError(error: SdkError) {
            }

            /**
             * Chooses the account to sync. An empty app list gives the current account with all
             * subscriptions removed; otherwise the current account is used only once
             * isSimSyncReady is true.
             */
            override fun emit(event: AppListProvider) {
                when (event.getApps().isEmpty()) {
                    true -> NoSubscriptionsAccount(currentData)
                    else -> {
                        when(sdkAccountRepository.isSimSyncReady()) {
                            true -> currentData
                            else -> {
                                Logger.info("Waiting for sims synchronization!!!")
                                // Returns from emit itself, so no sync happens for this event;
                                // only a later event can sync once sims are ready.
                                return
                            }
                        }
                    }
                }.run {
                    syncAccount(DeviceSimStatusAccount(this), forced = false)
                }
            }
        }
    }

    private val sdkConfigListenerLazy = lazy {
        object : NamedSource<SdkLoginSettings> {
            /**
             * Any configuration event syncs the freshly fetched account unforced, so it still
             * posts only if subscriptions differ.
             */
            override fun emit(event: SdkLoginSettings) = syncAccount(DeviceSimStatusAccount(currentData), false)
            override fun notifyError(error: SdkError) {}
        }
    }

    private val sdkRepository: SdkAccountRepository
        get() = sdkRepositoryLazy.value

    private val simListener: NamedSource<AppListProvider>
        get() = simListenerLazy.value

    private val configListener: NamedSource<SdkLoginSettings>
        get() = sdkConfigListenerLazy.value

    /**
     * Builds two separate ValidSubscriptionsAccount wrappers from the same account, one to compare
     * and one to post, and each filters the list when it is built.
     */
    private fun syncAccount(account: SdkAccount, forced: Boolean) {
        val hasSyncedSubscriptions = areSubscriptionsSynced(wrapWithValidSubscriptions(account))
        Logger.info("Synced: $hasSyncedSubscriptions Forced: $forced")

        if (!hasSyncedSubscriptions || forced) {
            postEvent(wrapWithValidSubscriptions(account))
        }
    }

    /**
     * When data is null, both previous lists are empty, so an account with no valid subscriptions
     * counts as synced and is not posted.
     */
    private fun areSubscriptionsSynced(account: SdkAccount): Boolean {
        val prevRelationLinePlanIds = data?.getActiveSdkSubscriptionList()?.map { it.relationLinePlanId }.orEmpty()
        val currRelationLinePlanIds = account.getActiveSdkSubscriptionList().map { it.relationLinePlanId }
        val prevCarrierNames = data?.getActiveSdkSubscriptionList()?.map { it.getCarrierName() }.orEmpty()
        val currCarrierNames = account.getActiveSdkSubscriptionList().map { it.getCarrierName() }

        // Plan ids must match in count and membership, but carrier names only in membership.
        // Previous ids [1,2] with names [A,B] against current [2,1] with [B,A] gives true; current
        // [1] gives false on size.
        return (prevRelationLinePlanIds.size == currRelationLinePlanIds.size &&
                currRelationLinePlanIds.all { prevRelationLinePlanIds.contains(it) } &&
                currCarrierNames.all { prevCarrierNames.contains(it) })
    }

    /**
     * Filters out subscriptions without an IccId
     */
    private fun wrapWithValidSubscriptions(
        account: SdkAccount
    ): SdkAccount = ValidSubscriptionsAccount(context, account)

    /**
     * Refetches on a background task after invalidating the cache, waiting at most one second for
     * it.
     */
    private fun fetchAccountBlocking(): SdkAccount {
        var sdkAccount: SdkAccount? = null
        val latch = CountDownLatch(1)
        doAsync {
            sdkRepository.invalidateCache()
            sdkAccount = sdkRepository.getSdkAccount()
            latch.countDown()
        }
        // The await result is ignored; on timeout the background fetch keeps running while this
        // thread moves on.
        latch.await(1, TimeUnit.SECONDS)

        // On timeout, reads the account on the calling thread without invalidating the cache
        // first.
        return sdkAccount ?: run {
            sdkRepository.getSdkAccount().apply { Logger.tag("StrictMode").info("Too slow...") }
        }
    }

    override fun startMonitoring() {
        simSubscriptionDetector.attachListener(simListener)
        sdkConfigurationDetector.attachListener(configListener)
        // Syncs once at start so listeners get an account without waiting for a detector event.
        syncAccount(DeviceSimStatusAccount(currentData), false)
    }

    override fun stopMonitoring() {
        simSubscriptionDetector.detachListener(simListener)
        sdkConfigurationDetector.detachListener(configListener)
    }

    /**
     * Every read blocks on fetchAccountBlocking and refetches instead of returning a stored value.
     */
    override val currentData: SdkAccount get() = fetchAccountBlocking()

    private class DeviceSimStatusAccount(
        private val account: SdkAccount
    ): SdkAccount by account {

        override fun toString(): String {
            var description = "DeviceSimStatus:\n"
            description += "WeplanAccount: ${weplanAccountId}\n"
            account.getActiveSdkSubscriptionList().forEach {
                // The slot index is shown one-based, so slot 0 prints as 1.
                description += " - RLP: ${it.relationLinePlanId}, Carrier: ${it.getCarrierName()}, Slot: ${it.getSlotIndex() + 1}, IccId: ${it.getSimSerial()}, SubscriptionId: ${it.getSubscriptionId()}, MNC: ${it.getMnc()}\n"
            }
            return description
        }
    }

    private class NoSubscriptionsAccount(
        private val account: SdkAccount
    ): SdkAccount by account {
        /**
         * Always empty, whatever the wrapped account holds, while all other account data passes
         * through.
         */
        override fun getActiveSdkSubscriptionList(): List<SdkSubscription> = Collections.emptyList()
    }

    private class ValidSubscriptionsAccount(
        context: Context,
        private val account: SdkAccount
    ): SdkAccount by account {

        /**
         * Filtered once at construction: a subscription whose getSimSerial is an empty string is
         * dropped, and later changes to the wrapped list are not seen.
         */
        private val activeSubscriptions: List<SdkSubscription> = account.getActiveSdkSubscriptionList()
            .filter { it.getSimSerial().isNotEmpty() }

        override fun getActiveSdkSubscriptionList(): List<SdkSubscription> = activeSubscriptions
    }
}
