package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Snapshot of network state plus helpers that turn a timed data event into a traffic snapshot for
 * registered listeners.
 */
interface DataConsumptionController : ListenerRegistrar<DataConsumptionController.ConsumptionListener> {

    val consumptionSnapshot: NetworkSnapshot

    fun hasNegativeValues(connectionState: ConnectionState): Boolean =
        ConsumptionHelper.hasNegativeValues(this, connectionState)

    fun buildConsumption(internetData: TimedEvent): TrafficSnapshot? =
        ConsumptionHelper.buildConsumption(this, internetData)

    fun buildCellConsumption(
        cellData: JsonEvent,
        simConnectionStatus: com.zalrobex.weplansdk.SimConnectionStatus,
        totalInternetData: TimedEvent,
        callStatus: PhoneCallState,
        nrState: NrState
    ): TrafficSnapshot = ConsumptionHelper.buildCellConsumption(
        this,
        cellData,
        simConnectionStatus,
        totalInternetData,
        callStatus,
        nrState
    )

    fun notifyInternetData(listener: ConsumptionListener, internetData: TimedEvent) =
        ConsumptionHelper.notifyInternetData(this, listener, internetData)

    fun notifyConsumption(listener: ConsumptionListener, internetData: TimedEvent) =
        ConsumptionHelper.notifyConsumption(this, listener, internetData)

    fun hasNetworkType(): Boolean = ConsumptionHelper.hasNetworkType(this)

    fun getElapsedMillis(): Long = ConsumptionHelper.getElapsedMillis(this)

    fun TimedEvent.toSafeConsumptionData(): TimedEvent =
        ConsumptionHelper.toSafeConsumptionData(this@DataConsumptionController, this)

    interface ConsumptionListener {
        fun onConsumption(trafficSnapshot: TrafficSnapshot)
        fun onInternetData(internetData: TimedEvent, cellData: JsonEvent?)
    }

    object ConsumptionHelper {

        fun notifyConsumption(provider: DataConsumptionController, listener: ConsumptionListener, internetData: TimedEvent) {
            // Without cell data in the snapshot nothing is built, and the listener is not called.
            provider.buildConsumption(internetData)?.also {
                listener.onConsumption(it)
            }
        }

        fun notifyInternetData(provider: DataConsumptionController, listener: ConsumptionListener, internetData: TimedEvent) {
            // Cell data is forwarded even when null, so this listener is always called.
            listener.onInternetData(internetData, provider.consumptionSnapshot.cellData)
        }

        fun getElapsedMillis(provider: DataConsumptionController): Long {
            // Milliseconds since the snapshot date. For example, now 10_000 and a snapshot at
            // 4_000 give 6_000. With the default date this is about zero.
            return WeplanDateUtils.nowMillis() - provider.consumptionSnapshot.date.millis
        }

        fun hasNegativeValues(provider: DataConsumptionController, connectionState: ConnectionState): Boolean {
            // Either counter below zero counts. The provider is not used.
            return connectionState.txBytes < 0L || connectionState.rxBytes < 0L
        }

        // Zeroes both byte counts when either one is negative
        fun toSafeConsumptionData(provider: DataConsumptionController, consumptionData: TimedEvent): TimedEvent {
            return object : TimedEvent {
                /**
                 * Checked once, when the wrapper is built. If tx is -5 and rx is 100, both read as
                 * 0. The other fields read through to the source on every access.
                 */
                private val hasNegativeValues = provider.hasNegativeValues(consumptionData)
                private val safeTxBytes = if (hasNegativeValues) 0L else consumptionData.txBytes
                private val safeRxBytes = if (hasNegativeValues) 0L else consumptionData.rxBytes
                override fun getElapsedMillis(): Long = consumptionData.elapsedMillis
                override fun getDate(): WeplanDate = consumptionData.date
                override fun getRxBytes(): Long = safeRxBytes
                override fun getTxBytes(): Long = safeTxBytes
                override fun getDataState(): RoamingType = consumptionData.dataState
                override fun getConnectivity(): TelephonyNetworkType = consumptionData.connectivity
                override fun getNetworkType(): com.zalrobex.weplansdk.ConnectivityType = consumptionData.networkType
                override fun getDetail(): BootstrapConfig? = consumptionData.getDetail()
            }
        }

        fun buildConsumption(provider: DataConsumptionController, internetData: TimedEvent): TrafficSnapshot? {
            // Null when the snapshot holds no cell data. SIM, call and NR state come from the
            // snapshot, and traffic values from internetData.
            return provider.consumptionSnapshot.cellData?.let { cellData ->
                provider.buildCellConsumption(
                    cellData = cellData,
                    simConnectionStatus = provider.consumptionSnapshot.simConnectionStatus,
                    totalInternetData = internetData,
                    callStatus = provider.consumptionSnapshot.callStatus,
                    nrState = provider.consumptionSnapshot.nrState
                )
            }
        }

        fun hasNetworkType(provider: DataConsumptionController): Boolean {
            // False while the network type is still the default unassigned value.
            return provider.consumptionSnapshot.networkType != TelephonyNetworkType.NETWORK_TYPE_UNASSIGNED
        }

        fun buildCellConsumption(
            provider: DataConsumptionController,
            cellData: JsonEvent,
            simConnectionStatus: com.zalrobex.weplansdk.SimConnectionStatus,
            totalInternetData: TimedEvent,
            callStatus: PhoneCallState,
            nrState: NrState
        ): TrafficSnapshot {
            // Duration, connection, network type, date, bytes and roaming come from the traffic
            // event. Bytes go in rx, tx order.
            return CellEventData.Builder()
                .setDuration(totalInternetData.elapsedMillis)
                .setConnectionType(totalInternetData.networkType)
                .setNetworkType(totalInternetData.connectivity)
                .setDate(totalInternetData.date)
                .setBytes(totalInternetData.rxBytes, totalInternetData.txBytes)
                .setWifi(totalInternetData.getDetail())
                .setDataRoaming(totalInternetData.dataState)
                .setDataSimConnectionStatus(simConnectionStatus)
                .setCallStatus(callStatus)
                .setNrState(nrState)
                .build(cellData)
        }
    }

    /**
     * Every member has a default, so an implementation overrides only what it knows.
     */
    interface NetworkSnapshot {
        val cellData: JsonEvent?
            get() = NetworkSnapshotDefaults.defaultCellData(this)
        val simConnectionStatus: com.zalrobex.weplansdk.SimConnectionStatus
            get() = NetworkSnapshotDefaults.defaultSimConnectionStatus(this)
        val connection: ConnectivityType
            get() = NetworkSnapshotDefaults.defaultConnection(this)
        val networkType: TelephonyNetworkType
            get() = NetworkSnapshotDefaults.defaultNetworkType(this)
        val wifiData: BootstrapConfig?
            get() = NetworkSnapshotDefaults.defaultWifiData(this)
        val date: WeplanDate
            get() = NetworkSnapshotDefaults.defaultDate(this)
        val callStatus: PhoneCallState
            get() = NetworkSnapshotDefaults.defaultCallStatus(this)
        val nrState: NrState
            get() = NetworkSnapshotDefaults.defaultNrState(this)

        object NetworkSnapshotDefaults {
            fun defaultCellData(snapshot: NetworkSnapshot): JsonEvent? = null
            fun defaultSimConnectionStatus(snapshot: NetworkSnapshot): com.zalrobex.weplansdk.SimConnectionStatus = SimConnectionStatus.EmptySimConnectionStatus
            fun defaultConnection(snapshot: NetworkSnapshot): ConnectivityType = ConnectivityType.UNKNOWN
            fun defaultNetworkType(snapshot: NetworkSnapshot): TelephonyNetworkType = TelephonyNetworkType.NETWORK_TYPE_UNASSIGNED
            fun defaultWifiData(snapshot: NetworkSnapshot): BootstrapConfig? = null
            // Not stored. Each read without an override returns the current time.
            fun defaultDate(snapshot: NetworkSnapshot): WeplanDate = WeplanDateUtils.now()
            fun defaultCallStatus(snapshot: NetworkSnapshot): PhoneCallState = PhoneCallState.Unknown
            fun defaultNrState(snapshot: NetworkSnapshot): NrState = NrState.None
        }
    }
}
