/*
 * Decides when collected app events may be synced and runs the send as a DataSender task. The task
 * takes a snapshot of the stored events, the installed apps from the allowed sources, the
 * telephony config and the account's plan id. refresh() first requires the mobile network policy,
 * then accepts either an elapsed sync interval or the replaceable syncPolicy together with
 * isSyncable(). sync() builds a new task on every call and, while the sending flag is up, only
 * logs. The task's request comes from EmptyApiCallMapper, and a marked send stamps the last sync
 * date and saves the events back to the repository.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

class AppEventSyncer(private val context: Context,
                     private val appEventRepository: ExternalKpiProvider
): Syncer {

    private val networkSyncPolicy: BooleanCheck by lazy {
        context.getSyncPolicyProvider().getMobileState()
    }

    /**
     * The repositories below are looked up lazily from the shared provider, so nothing is fetched
     * until the first sync or refresh needs it.
     */
    private val marketShareRepository: InstalledAppsRepository by lazy {
        SdkRepositories.getRepositoryProvider(context).getUsageStatsRepository()
    }

    private val sdkAccountRepository: SdkAccountRepository by lazy {
        SdkRepositories.getRepositoryProvider(context).getSdkAccountRepository()
    }

    private val telephonyRepository: TelephonyRepository by lazy {
        SdkRepositories.getRepositoryProvider(context).getTelephonyRepository()
    }

    /**
     * Allows syncing once the configured interval has passed since the last sync
     * and there is at least one allowed source.
     */
    private val eventSyncPolicy: BooleanCheck = object : BooleanCheck {
        override fun isSupported(): Boolean {
            val syncState = appEventRepository.syncState
            val lastSync = appEventRepository.getLastSyncDate()

            // Example: with the last sync on day 10 and an interval of 3, the result is true only
            // once now is past day 13.
            val syncEnabled = lastSync
                .plusDays(syncState.interval)
                .isBeforeNow()

            // An empty allowedSources list blocks this policy even when the interval has elapsed.
            return syncEnabled && appEventRepository.syncState.allowedSources.isNotEmpty()
        }
    }

    /**
     * This fallback check is a var and can be swapped out; refresh() uses it only when the
     * interval policy fails.
     */
    override var syncPolicy: BooleanCheck = SyncPolicyChecker(
        context,
        appEventRepository,
        context.getEventDetectorProvider().getNetworkDetector()
    )

    /**
     * Set by the task's dataSentStart and cleared by both of its end callbacks; while it is true,
     * sync() only logs a repeat.
     */
    private var sending = false

    /**
     * The callback runs only through allDataSentOk or maxRetryReached, so a send that never
     * reaches either of them never calls it back.
     */
    override fun sync(callback: () -> Unit) {
        if (!sending) {
            AppEventSyncTask(
                appEventRepository,
                telephonyRepository,
                marketShareRepository,
                sdkAccountRepository,
                EmptyApiCallMapper
            ).listening(dataSentStart = {
                sending = true
            }, allDataSentOk = {
                sending = false
                callback()
            }, maxRetryReached = {
                sending = false
                callback()
            }).refresh()

        } else {
            DebugLogger.log("Already sending from ${appEventRepository::class.java}")
                .from("SyncRepeat", WeplanDateUtils.now().toLocalDate().toString())
        }
    }

    /**
     * Network state gates everything else; once it passes, the interval policy short-circuits, and
     * only if it fails are syncPolicy and isSyncable() asked.
     */
    override fun refresh(): Boolean =
        networkSyncPolicy.isSupported() &&
            (eventSyncPolicy.isSupported() ||
                (syncPolicy.isSupported() && appEventRepository.isSyncable())
            )


    /**
     * Maps every snapshot to the shared no-op request, cast to AsyncRequest<Any>.
     */
    internal object EmptyApiCallMapper: (HotspotInfo) -> AsyncRequest<Any> {
        override fun invoke(p1: HotspotInfo): AsyncRequest<Any> = AsyncRequest.NoOpAsyncRequest as AsyncRequest<Any>
    }

    private class AppEventSyncTask(private val appEventRepository: ExternalKpiProvider,
                                   private val telephonyRepository: TelephonyRepository,
                                   private val marketShareRepo: InstalledAppsRepository,
                                   private val sdkAccountRepository: SdkAccountRepository,
                                   private val apiCall: (HotspotInfo) -> AsyncRequest<Any>
    ) : DataSender<AppEventSnapshot, Any>() {

        /**
         * Once markSent sets this flag, isDataValid rejects further data until onDataError clears
         * it.
         */
        private var running = false

        override fun isDataValid(data: AppEventSnapshot): Boolean = !running

        /**
         * No reduced version is offered, so data that is too big is not trimmed here.
         */
        override fun reduceData(data: AppEventSnapshot): AppEventSnapshot? = null

        override fun onDataRejected(data: AppEventSnapshot) {}

        override fun onDataError(data: AppEventSnapshot) {
            running = false
        }

        override fun markSent(data: AppEventSnapshot) {
            running = true
            // The sync date is stamped before the events are saved, so the interval policy
            // restarts from this send.
            appEventRepository.updateLastSyncDate()
            appEventRepository.saveAll(data.events)
        }

        override fun createRequest(data: AppEventSnapshot): AsyncRequest<Any> = apiCall(data)

        override fun getNextData(): AppEventSnapshot {
            // syncState is read once, so the enabled flag and the app filter come from the same
            // state.
            val syncState = appEventRepository.syncState
            return AppEventSnapshot(
                sdkPlanId = sdkAccountRepository.getSdkAccount().primarySubscription.relationLinePlanId,
                enabled = syncState.isEnabled,
                netConnectionInfo = telephonyRepository.config,
                rawApps = marketShareRepo.getApps(syncState.allowedSources),
                rawEvents = appEventRepository.getAll()
            )
        }
    }

    // Only the events, the creation date and the network info are kept
    private class AppEventSnapshot(
        sdkPlanId: Int,
        enabled: Boolean,
        netConnectionInfo: OperatorInfo,
        rawApps: List<AppInfoReadable>,
        rawEvents: List<ExtendedSource>) : HotspotInfo {

        val events: List<ExtendedSource> = rawEvents
        /**
         * The creation day is taken when the snapshot is built, not when it is sent.
         */
        private val date: WeplanDate = WeplanDateUtils.now().toLocalDate()
        private val net = NetConnectionInfoWrapper(netConnectionInfo)

        override fun getDate(): WeplanDate = date
        override fun getSimConnectionStatus(): SimConnectionStatus = net

    }

    /**
     * All OperatorInfo members forward to the wrapped value; only the SIM-specific members are
     * overridden here.
     */
    private class NetConnectionInfoWrapper(private val net: OperatorInfo) : SimConnectionStatus, OperatorInfo by net {

        /**
         * The subscription id is reported as an empty string rather than taken from the operator
         * info.
         */
        override fun getSimSubscriptionId(): String = ""

        /**
         * Both interfaces supply these methods, so the SimConnectionStatus versions are chosen
         * explicitly instead of the delegated ones.
         */
        override fun toJsonString(): String = super<SimConnectionStatus>.toJsonString()
        override fun describe(): String = super<SimConnectionStatus>.describe()
    }


}
