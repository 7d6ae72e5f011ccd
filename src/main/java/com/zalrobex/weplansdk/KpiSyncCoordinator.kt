/*
 * Connects event detectors to KPI repositories and to the sync dispatcher, and keeps the KPI
 * repositories enabled according to the global settings. In start, each detector gets listeners
 * through syncKpis, and some also get them through generateKpis. Every listener is recorded in
 * pendingListeners, so disableAllKpis can unbind it later. On each event, syncKpis sorts its ready
 * syncables by lock state and asks syncApiDispatcher to refresh. When the refresh reports that
 * sync is available, it restores each syncable's captured policy on the UI thread and syncs it.
 * Settings are applied once from a background read, and again on every update from
 * sdkConfigDetector.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.logger.Logger

class KpiSyncCoordinator(collaboratorsProvider: SdkSubsystems) {

    /**
     * Provides the six detectors taken below; each detector is read once, at construction.
     */
    private val kpiRepository = collaboratorsProvider.eventDetectorProvider

    private val kpiFactory = collaboratorsProvider.repositoryFactory
    private val syncPolicyProvider = collaboratorsProvider.connectionFlags
    private val eventProvider = collaboratorsProvider.deviceMetrics
    private val triggerRegistry = collaboratorsProvider.triggerListener
    private val settingsProvider = collaboratorsProvider.eventRepository.kpiGlobalSettingsHolder
    private val sdkAccountProvider = collaboratorsProvider.eventRepository.sdkAccountRepository
    private val syncApiDispatcher = collaboratorsProvider.updater

    private val sdkStatusDetector = kpiRepository.getNetworkDetector()
    private val kpiAvailabilityDetector = kpiRepository.getProcessDetector()
    private val kpiStatusDetector = kpiRepository.getWifiScanDetector()
    private val syncAvailabilityDetector = kpiRepository.getCellIdentityDetector()
    private val sdkConfigDetector = kpiRepository.getServiceProvider()
    private val lifeCycleDetector = kpiRepository.getScreenDetector()

    private val collaboratorsProviderDelegate = collaboratorsProvider.sessionPair
    private val scanWifiTrigger = collaboratorsProviderDelegate.first
    private val badAccuracyTrigger = collaboratorsProviderDelegate.second

    private val eventGeneratorStrategy = collaboratorsProvider.startable
    private val dataApi = kpiFactory.secondaryStorage
    private val syncApi = kpiFactory.settings
    private val syncPendingApi = kpiFactory.primaryStorage
    private val kpiPolicyProvider = kpiFactory.syncStorage

    /**
     * The policy flags that syncKpis attaches to syncables; mobileSyncPolicy below is built from
     * two of them.
     */
    private val dataOrBackgroundSyncPolicy = syncPolicyProvider.locationState
    private val dataSyncPolicy = syncPolicyProvider.appState
    private val backgroundSyncPolicy = syncPolicyProvider.pingState
    private val wifiDataSyncPolicy = syncPolicyProvider.wifiState
    private val lteSyncPolicy = syncPolicyProvider.batteryState
    private val wifiSyncPolicy = syncPolicyProvider.callState
    private val wifiOnlySyncPolicy = syncPolicyProvider.scanState

    /**
     * Passes when either lteSyncPolicy or wifiSyncPolicy is supported, so it is true if at least
     * one of them is.
     */
    private val mobileSyncPolicy = object: BooleanCheck {
        override fun isSupported(): Boolean = lteSyncPolicy.isSupported() || wifiSyncPolicy.isSupported()
    }

    private val sdkEventDetector = eventProvider.getStatus()

    /**
     * Holds a binding for every listener added by generateKpis or syncKpis, in the order they were
     * added; disableAllKpis walks it.
     */
    private val pendingListeners = mutableListOf<ListenerBinding<*>>()

    // Only the detector is kept, so that all of its listeners can be cleared later
    private class ListenerBinding<T>(
        private val detector: EventDetector<T>,
        eventListener: NamedSource<T>
    ) {

        fun unbind() {
            detector.clearListeners()
        }
    }


    /**
     * Ignores the event value and just runs the action, which lets a start hook act as a KPI
     * listener.
     */
    private class ActionEventListener(private val action: () -> Unit): ChangeListener {

        override fun onChanged(event: Any?) {
            action()
        }

    }

    /**
     * Each event on this detector calls startable.start() through the generic overload, so the
     * call is dispatched asynchronously and recorded for unbinding.
     */
    private fun <T> EventDetector<T>.generateKpis(startable: StartHook): EventDetector<T> {
        return generateKpis(listOf(ActionEventListener { startable.start() }))
    }

    private fun <T> bindListener(detector: EventDetector<T>,
                                 listener: NamedSource<T>): ListenerBinding<T> {
        return ListenerBinding(detector, listener)
    }

    /**
     * Returns a new list made of a copy of list followed by items, so the caller's list is not
     * changed; allApis plus two items gives a list two longer.
     */
    private fun <T: Syncable> concat(list: List<T>, vararg items: T): List<T> {
        return list.toMutableList().apply { addAll(items) }
    }

    /**
     * Captures the policy a syncable had when syncKpis was called, because the syncable object is
     * shared and later attachSyncPolicy calls overwrite it.
     */
    private class KpiSyncPair(val syncPolicy: BooleanCheck, val kpi: Syncable)

    private fun enableAllKpis() {
        /**
         * Without a valid account nothing is enabled, and the repositories keep whatever state
         * they already had.
         */
        val isValidAccount  = sdkAccountProvider.getSdkAccount().hasValidWeplanAccount()
        if (!isValidAccount) {
            return
        }

        Logger.info("Enabling all kpis")
        KpiType.values().forEach { type ->
            kpiFactory.createRepository(type).enable()
        }
    }

    /**
     * Locks on this coordinator, so listener callbacks dispatched from different background tasks
     * run one at a time across all detectors.
     */
    @Synchronized
    private fun dispatchEvent(listener: ChangeListener, event: Any?) {
        listener.onChanged(event)
    }

    /**
     * For each KpiType, a missing setting falls back to the repository's current gen and sync
     * policies. The repository is enabled when the gen policy is enabled and disabled otherwise,
     * and the log lines only appear when that state changes.
     */
    private fun applyKpiSettings(setting: KpiSettingProvider) {
        for (kpiType in KpiType.values()) {
            val kpiManager       = kpiFactory.createRepository(kpiType)
            val kpiSetting       = setting.getSetting(kpiType)

            val genPolicy  = kpiSetting?.genPolicy  ?: kpiManager.getCurrentGenPolicy()
            val syncPolicy = kpiSetting?.syncPolicy ?: kpiManager.getCurrentSyncPolicy()

            if (genPolicy.isEnabled) {
                 if (!kpiManager.isEnabled()) {
                    Logger.tag("SdkServiceF").info("Enabling Kpi $kpiType")
                }

                // Called even when the repository is already enabled, so it receives updated
                // policies.
                kpiManager.enable(genPolicy, syncPolicy)
            } else {

                if (kpiManager.isEnabled()) {
                    Logger.tag("SdkServiceF").info("Disabling Kpi $kpiType")
                }

                kpiManager.disable()
            }
        }
    }

    /**
     * Logs the simple class names of both groups. If both are empty, the action gets false at once
     * and the dispatcher is not called. Otherwise refresh receives one flag per group; for
     * example, a single locked, ready kpi gives refresh(false, true, action).
     */
    private fun notifySyncAvailability(syncKpis: List<Syncable>, dataKpis: List<Syncable>, action : (Boolean) -> Unit) {

        if(syncKpis.isNotEmpty()){
            var currentLog = "SyncApi: "
            syncKpis.forEach {
                currentLog += "\n - ${it::class.java.simpleName}"
            }
            Logger.info(currentLog)
        }

        if( dataKpis.isNotEmpty()) {
            var currentLog = "DataApi: "
            dataKpis.forEach {
                currentLog += "\n - ${it::class.java.simpleName}"
            }
            Logger.info(currentLog)
        }

        val hasSyncKpis = syncKpis.isNotEmpty()
        val hasDataKpis = dataKpis.isNotEmpty()

        if (!hasSyncKpis && !hasDataKpis) {
            action(false)
            return
        }

        syncApiDispatcher.refresh(hasSyncKpis,hasDataKpis, action)
    }

    private fun observeSdkConfiguration() {

        // The settings are read off the UI thread, but they are applied on it. If no settings are
        // stored, every KPI is enabled instead, subject to the account check.
        doAsync {
            val settings = settingsProvider.getValue()
            uiThread {
                settings?.let { setting ->
                    applyKpiSettings(setting)
                } ?: enableAllKpis()
            }
        }

        // Each later configuration change reapplies the settings carried by the event.
        sdkConfigDetector.addListener {
            Logger.tag("SdkServiceF").info("Updating KpiGlobalSettings")
            applyKpiSettings(it.sdkGlobalKpiSettings)
        }
    }

    private fun observeWifiTriggers() {
        // The lambda parameter shadows the field. Each trigger is started or stopped on every
        // update, according to its own flag.
        triggerRegistry.addListener { triggerRegistry ->
            if (triggerRegistry.isScanWifiTriggerAvailable) {
                scanWifiTrigger.start()
            } else {
                scanWifiTrigger.stop()
            }

            if (triggerRegistry.isBadAccuracyTriggerAvailable) {
                badAccuracyTrigger.start()
            } else {
                badAccuracyTrigger.stop()
            }
        }
    }


    fun <T> EventDetector<T>.generateKpis(kpiList: List<ChangeListener>): EventDetector<T> {

        // Each event is handed to every listener in kpiList, each on its own background task
        // through dispatchEvent.
        val listener = addListener { event ->
            kpiList.forEach { kpi ->
                try {
                    this@generateKpis.doAsync {
                        dispatchEvent(kpi, event)
                    }
                }
                catch(e: Exception) {
                    StatsManager.notifyHostApp("Error generating Kpi", e)
                }
            }

        }

        pendingListeners.add(bindListener(this, listener))

        return this
    }

    /**
     * Overwrites the policy on this shared object and returns it, so it can be used inline in
     * listOf.
     */
    fun Syncable.attachSyncPolicy(syncPolicy: BooleanCheck): Syncable {
        this.syncPolicy = syncPolicy
        return this
    }

    /**
     * The argument lists are evaluated in order, so the policy a shared syncable captures depends
     * on its position. kpiPolicyProvider captures wifiSyncPolicy for syncAvailabilityDetector,
     * then mobileSyncPolicy for sdkEventDetector. onReady runs once the registrations are done and
     * the settings read has been handed to doAsync.
     */
    fun start(onReady: (() -> Unit)?) {

        sdkStatusDetector.syncKpis(listOf(syncApi.attachSyncPolicy(wifiOnlySyncPolicy)))
        kpiStatusDetector.syncKpis(listOf(syncApi.attachSyncPolicy(wifiOnlySyncPolicy)))
        kpiAvailabilityDetector.syncKpis(listOf(syncApi.attachSyncPolicy(wifiOnlySyncPolicy)))
        sdkConfigDetector.syncKpis(listOf(syncApi.attachSyncPolicy(wifiOnlySyncPolicy)))
        syncAvailabilityDetector.syncKpis(listOf(kpiPolicyProvider.attachSyncPolicy(wifiSyncPolicy)))
        PowerEventTracker.generateKpis(eventGeneratorStrategy)
            .syncKpis(listOf(syncApi.attachSyncPolicy(wifiOnlySyncPolicy),
                             dataApi.attachSyncPolicy(dataSyncPolicy)))

        sdkEventDetector.generateKpis(listOf(kpiPolicyProvider))
            .syncKpis(concat(allApis, dataApi.attachSyncPolicy(dataSyncPolicy),
                                      kpiPolicyProvider.attachSyncPolicy(mobileSyncPolicy)))

        observeSdkConfiguration()
        observeWifiTriggers()
        PowerEventTracker.reportPowerOn()

        onReady?.invoke()
    }

    /**
     * One repository for each KpiType. It is initialised at construction, so it is ready before
     * start can be called.
     */
    private val allApis = KpiType.values().map { kpiFactory.createRepository(it) }

    fun <T> EventDetector<T>.syncKpis(kpiList: List<Syncable>): EventDetector<T> {

        // The pairs are built immediately, so each captures the policy set by the attachSyncPolicy
        // call in this detector's argument list.
        val syncPairs = kpiList.map { KpiSyncPair(it.syncPolicy, it) }

        // The listener ignores the event value; any event from this detector starts a sync pass.
        val listener = addListener {
            this@syncKpis.doAsync  {
                // Unlocked kpis whose isReadyToSync() returns true go out as sync kpis; isReadyToSync() is
                // only called on kpis that pass the lock filter.
                val kpisToSync = syncPairs
                    .filterNot { it.kpi.isLocked() }
                    .filter { it.kpi.isReadyToSync() }
                    .map { it.kpi }

                // Locked kpis whose isReadyToSync() returns true are passed as the data kpis.
                val kpisToLock = syncPairs
                    .filter { pair -> pair.kpi.isLocked() }
                    .filter { it.kpi.isReadyToSync() }
                    .map { it.kpi }

                // The locked, ready kpis go in as the data group.
                notifySyncAvailability(kpisToSync, kpisToLock) { available ->
                    // Back on the UI thread, each kpi gets its policy again and syncs if it can
                    uiThread {
                        Logger.info("AFTER REFRESH CALLED. Sync Available: $available")
                        if (available) {
                            syncPairs.forEach { pair ->
                                pair.kpi.syncPolicy = pair.syncPolicy
                                // The actual sync runs on a background task, and only after
                                // syncAsync reports true.
                                pair.kpi.syncAsync { didSync ->
                                    if (didSync) {
                                        try {
                                            Logger.tag("WeplanApi")
                                                .info("SYNC Event:${this@syncKpis.javaClass.simpleName} Kpi: ${pair.kpi.javaClass.simpleName} SyncPolicy: ${pair.kpi.syncPolicy.javaClass.simpleName}")
                                            doAsync {
                                                pair.kpi.sync()
                                            }
                                        } catch (e: Exception) {
                                            StatsManager.notifyHostApp("Error synchronizing Kpi", e)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        pendingListeners.add(bindListener(this, listener))

        return this
    }

    /**
     * Each KpiType repository is disabled first, and then every recorded binding clears the
     * listeners on its detector. A detector bound twice, such as sdkEventDetector, is cleared
     * twice.
     */
    fun disableAllKpis() {
        KpiType.values().forEach { type ->
            kpiFactory.createRepository(type).disable()
        }
        pendingListeners.forEach {
            it.unbind()
        }
    }

}
