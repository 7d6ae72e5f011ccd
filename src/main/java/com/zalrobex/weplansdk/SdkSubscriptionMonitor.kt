/*
 * Keeps one telephony listener for each active SIM subscription and publishes a snapshot of every
 * subscription's status whenever one status changes. startMonitoring attaches to account events
 * and starts listeners for the current account. Each account event re-reads the subscription list
 * in the background, then on the UI thread stops listeners whose SIM serial is gone and starts
 * listeners for new serials. Subclasses supply the listener, the event types and the reset status,
 * and their listeners report through updateStatus. Start and stop compare subscriptions by
 * simSerial, while the lookups compare them by subscriptionId.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.permissions.model.SdkPermission
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

abstract class SdkSubscriptionMonitor<T : DatedCellInfo>(
    private val context: Context,
    private val extendedSdkAccountEventDetector: EventDetector<SdkAccount>
) : BaseEventSource<MultiSimEvent<T>>(),
        ResultStream<T> {

    /**
     * The repository is resolved on the first getSdkAccount call, not at construction.
     */
    private val sdkAccountLazy: Lazy<SdkAccountRepository> = lazy {
        SdkRepositories.getRepositoryProvider(context).getSdkAccountRepository()
    }

    /**
     * Keys are whole SdkSubscription objects, but startListeners and stopListeners decide
     * membership by simSerial alone.
     */
    private val listenersBySubscription = hashMapOf<SdkSubscription, ListenerEntry>()

    /**
     * Keys come from each status's cellInfo (see updateStatus), so this map holds at most one
     * status per subscription object.
     */
    private val statusBySubscriptionId = hashMapOf<SdkSubscription, T>()

    abstract fun createPhoneStateListener(
        telephonyRepository: TelephonyRepository,
        sdkSubscription: SdkSubscription
    ): SdkStateListener

    abstract fun getListeners(): List<TelephonyEventType>

    /**
     * Re-posts the first stored status whose subscriptionId matches, and does nothing if there is
     * none.
     */
    private fun refreshSubscription(subscriptionId: Int) {
        Logger.Log.info("Try Refreshing ${this::class.java} for ${subscriptionId}")
        statusBySubscriptionId.entries
            .firstOrNull { it.key.subscriptionId == subscriptionId }
            ?.let {
                Logger.Log.info("Refreshing ${this::class.java} for ${subscriptionId}")
                updateStatus(it.value)
            }
    }


    private class ListenerEntry(
            val telephonyRepository: TelephonyRepository,
            val phoneStateListener: SdkStateListener)

    private fun restartListening(account: SdkAccount?) {
        Logger.Log.info("Restarting ${this::class.java.simpleName}")
        doAsync {
            // A null account makes the code fetch the current one from the repository on the
            // background thread.
            val subscriptionList = account?.activeSdkSubscriptionList
                ?: getSdkAccount().sdkAccount.activeSdkSubscriptionList
            uiThread {
                // Stopping runs first, so listenersBySubscription holds only subscriptions that
                // are still active when startListeners compares against it.
                stopListeners(subscriptionList)
                startListeners(subscriptionList)
            }
        }
    }

    /**
     * The default argument reads the account on the calling thread.
     */
    private fun startListeners(
        subscriptionList: List<SdkSubscription> = getSdkAccount().sdkAccount.activeSdkSubscriptionList
    ) {
        val activeSubscriptionIds = listenersBySubscription.keys.map { it.simSerial }
        // For example, if serials A and B are being listened to and the list holds A and C, only C
        // is new.
        val newSubscriptions = subscriptionList.filter { activeSubscriptionIds.contains(it.simSerial).not() }
        newSubscriptions.forEach {
            if (canListen(it).not()) {
                // A skipped subscription is not recorded, so it is checked again on the next
                // account event.
                return@forEach
            }

            val telephonyRepository = getTelephonyRepository(it)
            val phoneStateListener = createPhoneStateListener(telephonyRepository, it)
            listenersBySubscription[it] = ListenerEntry(telephonyRepository, phoneStateListener)
            Logger.Log.info(
                "Start Listening RLP: ${it.relationLinePlanId}, SimId: ${it.simSerial}, MNC: ${it.mnc}")
            telephonyRepository.setSettingsAndCells(phoneStateListener, getListeners())

        }
    }

    /**
     * Every listened subscription whose serial is missing from the list gets a reset status from
     * createStatus, which is posted in a snapshot, then is handed back to setSettings and removed
     * from both maps. An empty list stops all of them.
     */
    private fun stopListeners(subscriptionList: List<SdkSubscription>) {
        val activeSubscriptionIds = subscriptionList.map { it.simSerial }
        listenersBySubscription.filter {
            activeSubscriptionIds.contains(it.key.simSerial).not()
        }
                .forEach {
                    val newStatus = createStatus(it.key)
                    statusBySubscriptionId[it.key] = newStatus
                    // The snapshot still contains the departing subscription's reset status,
                    // because it is removed only after posting.
                    postEvent(createSnapshot(statusBySubscriptionId.values
                        .toList(), newStatus))
                    Logger.Log.info("Stop Listening RLP: ${it.key.relationLinePlanId}, SubscriberId: ${it.key.simSerial}, MNC: ${it.key.mnc}")
                    listenersBySubscription[it.key]?.telephonyRepository?.setSettings(it.value.phoneStateListener)
                    listenersBySubscription.remove(it.key)
                    statusBySubscriptionId.remove(it.key)
                }
    }

    private fun createSnapshot(list: List<T>, t: T): MultiSimEvent<T> {
        return MonitoringSnapshot(list, t)
    }

    private fun getTelephonyRepository(subscription: SdkSubscription) = SdkRepositories
            .getRepositoryProvider(context)
            .getTelephonyRepositoryFor(subscription)

    /**
     * events holds every stored status, and latestEvent is the one whose change triggered the
     * post.
     */
    private class MonitoringSnapshot<T : DatedCellInfo>(
        override val events: List<T>,
        override val latestEvent: T
    ) : MultiSimEvent<T> {
        override fun toString(): String {
            return buildString {
                // "Sim" is used for exactly one entry and "Sims" for every other count, zero
                // included.
                append("Monitoring ${if (events.size == 1) "Sim" else "Sims"}:")
                append("\n")
                events.forEach { entry ->
                    append("Date: ${WeplanDateUtils.formatDateTime(entry.date)}, RLP: ${entry.cellInfo.relationLinePlanId}, iccId: ${entry.cellInfo.simSerial}, carrier: ${entry.cellInfo.carrierName}")
                    append("\n")
                }
                append("Latest: $latestEvent")
            }
        }
    }

    // A subscription is listened when its SIM id is known, or when READ_PHONE_STATE is not granted
    private fun canListen(sdkSubscription: SdkSubscription): Boolean {
        // The subscription must also be valid, so an empty serial with the permission granted is
        // never listened to.
        return sdkSubscription.isValid
            && (sdkSubscription.simSerial.isNotEmpty() || !SdkPermissionChecker.isGranted(context, SdkPermission.READ_PHONE_STATE))
    }

    /**
     * The listener is created lazily once, so attachListener and detachListener receive the same
     * instance. Errors are ignored.
     */
    private val phoneStateListener by lazy {
        object : NamedSource<SdkAccount> {
            override fun emit(event: SdkAccount) {
                restartListening(event)
            }

            override fun notifyError(error: SdkError) {
            }
        }
    }

    private fun getSdkAccount() = sdkAccountLazy.value

    abstract fun createStatus(sdkSubscription: SdkSubscription): T

    override fun startMonitoring() {
        extendedSdkAccountEventDetector.attachListener(phoneStateListener)
        startListeners()
    }

    override fun stopMonitoring() {
        extendedSdkAccountEventDetector.detachListener(phoneStateListener)
        // The empty list makes stopListeners stop every listener, posting a reset snapshot for
        // each.
        stopListeners(emptyList())
    }

    /**
     * By default this returns the cached status from find, and ignores the repository.
     */
    open fun getStatusFromRepository(sdkSubscription: SdkSubscription, telephonyRepository: TelephonyRepository): T? = find(sdkSubscription)

    /**
     * This returns a value only for a subscriptionId that has a running listener, and null
     * otherwise.
     */
    final override fun findLatest(sdkSubscription: SdkSubscription): T? {
        return listenersBySubscription.entries.find {
            it.key.subscriptionId == sdkSubscription.subscriptionId
        }?.let {entry ->
            getStatusFromRepository(sdkSubscription, entry.value.telephonyRepository)
        }
    }

    override fun refresh() {
        statusBySubscriptionId.keys.forEach {
            refreshSubscription(it.subscriptionId)
        }
    }

    /**
     * This replaces the stored status for newStatus.cellInfo and then posts a snapshot of every
     * stored status.
     */
    protected fun updateStatus(newStatus: T) {
        statusBySubscriptionId[newStatus.cellInfo] = newStatus
        postEvent(createSnapshot(statusBySubscriptionId.values.toList(), newStatus))
    }

    override fun clear(sdkSubscription: SdkSubscription) {
        // This re-posts the stored status for the matching subscriptionId, and nothing is removed.
        refreshSubscription(sdkSubscription.subscriptionId)
    }

    final override fun find(sdkSubscription: SdkSubscription): T? {
        // This matches on subscriptionId only and returns the first hit.
        return statusBySubscriptionId.entries.find { it.key.subscriptionId == sdkSubscription.subscriptionId }?.value
    }

}
