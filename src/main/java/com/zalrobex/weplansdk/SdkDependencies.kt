package com.zalrobex.weplansdk

import android.content.Context

/**
 * Every member except updater is resolved from the context at construction.
 */
class SdkDependencies(context: Context): SdkSubsystems {
    /**
     * The SdkSensor is built on the first read of updater and reused after that.
     */
    private val helperLazy = lazy {
        SdkSensor(context)
    }

    override val cellSettings: TriggerListener = context.coreRepositoryProvider().triggerListener

    override val connectionSource: EventDetectorProvider = context.eventDetectorProvider()

    override val wifiSettings: SensorRepository = context.sensorRepository()

    override val scanSettings: SessionPair = context.eventTriggerProvider()

    override val networkMetrics: ConnectionFlags = context.syncPolicyProvider()
    override val deviceInfo: DeviceMetrics = context.aliParamProvider()
    override val startable: CellInfoSyncer = CellInfoSyncer(context)
    override val updater: Updater get() = getHelper()
    private fun getHelper() = helperLazy.value

    override val eventRepository: SdkRepository = context.coreRepositoryProvider()

}
