package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger

/**
 * One KPI: while enabled, a snapshot source per active subscription feeds its snapshots into the
 * repository, and the stored data is synced with the syncer (by default the repository's data is
 * sent to the SDK server through detectorFactory).
 */
abstract class SyncRepositoryBase<DATA : KpiData, SNAPSHOT : Any>(
    private val context: Context,
    private val repository: CrudRepository<SNAPSHOT, DATA>,
    syncer: Syncer? = null
) : Syncer, ChangeListener {

    private val syncerLazy: Lazy<Syncer> = lazy {
        syncer ?: SyncRepeater(context, repository) { data -> detectorFactory(data) }
    }

    private val sdkDataSource: SdkDataSource by lazy {
        context.getRepositoryProvider().getSdkDataSource()
    }

    private var enabled = false

    private var currentGenPolicy: AggregationGranularity? = null

    private var currentSyncPolicy: CollectionSettings? = null

    private val acquisitions = mutableListOf<KpiAcquisition<DATA, SNAPSHOT>>()

    private var acquiredLines = emptyList<Pair<Int, Int>>()

    /**
     * Runs after the acquisition's own listener (added first), which stores the snapshot.
     */
    private val snapshotListener = object : KpiSnapshotSource.SnapshotListener<SNAPSHOT> {
        override fun onSnapshot(snapshot: SNAPSHOT, sdkSubscription: SdkSubscription) {
            if (enabled) {
                notifyUpdate()
            }
        }
    }

    /**
     * Hands the events of the detectors of getKpiTypes() to onChanged. Its stop() attaches the
     * callback to the detectors and its start() detaches it.
     */
    private val eventController by lazy {
        EventController(context.getEventDetectorProvider(), getKpiTypes()) { onChanged(it) }
    }

    /**
     * Sends one batch of the repository's data to the SDK server.
     */
    open val detectorFactory: (SyncableDataList<DATA>) -> AsyncRequest<Any> = { data ->
        sdkDataSource.sendData(data, repository.snapshotType)
    }

    abstract fun getKpiTypes(): List<ModelType<*>>

    /**
     * Whether a snapshot source runs for every active subscription; otherwise only for the
     * default (voice) one.
     */
    open val isMultiSimAllowed: Boolean
        get() = false

    abstract fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<SNAPSHOT>

    /**
     * Called after each snapshot is stored.
     */
    open fun notifyUpdate() {
    }

    open fun isEnabled(): Boolean = enabled

    fun getCurrentGenPolicy(): AggregationGranularity = currentGenPolicy ?: repository.snapshotSettings

    fun getCurrentSyncPolicy(): CollectionSettings = currentSyncPolicy ?: repository.getSyncPolicy()

    fun enable() = enable(getCurrentGenPolicy(), getCurrentSyncPolicy())

    /**
     * Applies the given policies (null keeps the current one) and starts a snapshot source for
     * every active subscription. Synchronized: the SDK's settings and a caller may enable it at once.
     */
    @Synchronized
    open fun enable(granularity: AggregationGranularity?, settings: CollectionSettings?) {
        granularity?.let {
            currentGenPolicy = it
            repository.setSnapshotSettings(it)
        }
        settings?.let { currentSyncPolicy = it }

        val sdkAccount = context.getSdkAccount()
        val sdkSubscriptions = if (isMultiSimAllowed) sdkAccount.activeSdkSubscriptionList else listOf(sdkAccount.defaultSubscription)
        // A new policy keeps the running sources (a call or a spell in progress); other lines get new ones.
        val lines = sdkSubscriptions.map { it.subscriptionId to it.relationLinePlanId }
        if (enabled && lines == acquiredLines) {
            Logger.info("Updated ${this.javaClass.simpleName}")
            return
        }
        acquiredLines = lines
        acquisitions.clear()
        sdkSubscriptions.forEach { sdkSubscription ->
            createSnapshotSource(
                sdkSubscription,
                context.getRepositoryProvider().getTelephonyRepositoryFor(sdkSubscription)
            ).apply {
                acquisitions.add(KpiAcquisition(context, sdkSubscription, this, repository))
                addListener(snapshotListener)
            }
        }
        enabled = true
        eventController.stop()
        Logger.info("Enabled ${this.javaClass.simpleName} for ${acquisitions.size} subscriptions")
    }

    @Synchronized
    open fun disable() {
        enabled = false
        eventController.start()
        acquisitions.clear()
    }

    /**
     * Syncs the stored data now.
     */
    open fun pushData(callback: () -> Unit) {
        sync(callback)
    }

    /**
     * Each change asks every subscription's acquisition for a new snapshot.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(data: Any?) {
        if (enabled) {
            acquisitions.forEach { it.save(data as SNAPSHOT?) }
        }
    }

    // Syncer, through the syncer
    override var syncPolicy: BooleanCheck
        get() = syncerLazy.value.syncPolicy
        set(value) {
            syncerLazy.value.syncPolicy = value
        }

    override fun sync(onSuccess: () -> Unit) = syncerLazy.value.sync(onSuccess)

    override fun refresh(): Boolean = syncerLazy.value.isReadyToSync()

    override fun isLocked(): Boolean = syncerLazy.value.isLocked()
}
