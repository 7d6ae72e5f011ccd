/*
 * Builds the SDK's subsystems from providers reachable through the Context and hands them out
 * through the SdkSubsystems getters. Every field except the updater is resolved once, when the
 * object is constructed. The updater is created on its first request and then reused.
 */
package com.zalrobex.weplansdk

import android.content.Context

class SdkDependencies(context: Context): SdkSubsystems {
    /**
     * The SdkLoginService is built on the first read of updater and reused after that.
     */
    private val helperLazy = lazy {
        SdkLoginService(context)
    }

    /**
     * Resolved eagerly in the constructor, so any provider failure surfaces when SdkDependencies
     * is built.
     */
    private val cellSettings: TriggerListener = context.getRepositoryProvider().getTriggerSettingsDataSource()

    private val connectionSource: EventDetectorProvider = context.getEventDetectorProvider()

    private val wifiSettings: SensorRepository = context.getKpiControllerProvider()

    private val scanSettings: SessionPair = context.getEventTriggerProvider()

    private val networkMetrics: ConnectionFlags = context.getSyncPolicyProvider()
    private val deviceInfo: DeviceMetrics = context.getAlarmProvider()
    /**
     * A new CellInfoSyncer per SdkDependencies instance, exposed through getStartable as a
     * StartHook.
     */
    private val startable: CellInfoSyncer = CellInfoSyncer(context)
    /**
     * Returns the lazily built SdkLoginService typed as Updater.
     */
    override fun getUpdater(): Updater = getHelper()
    private fun getHelper() = helperLazy.value

    private val eventRepository: SdkRepository = context.getRepositoryProvider()

    override fun getTriggerListener(): TriggerListener = cellSettings
    override fun getEventDetectorProvider(): EventDetectorProvider = connectionSource
    override fun getRepositoryFactory(): RepositoryFactory = wifiSettings
    override fun getSessionPair(): SessionPair = scanSettings
    override fun getConnectionFlags(): ConnectionFlags = networkMetrics
    override fun getDeviceMetrics(): DeviceMetrics = deviceInfo
    override fun getStartable(): StartHook = startable
    override fun getEventRepository(): SdkRepository = eventRepository

}
