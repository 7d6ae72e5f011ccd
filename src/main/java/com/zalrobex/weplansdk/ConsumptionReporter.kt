/*
 * Records a data-consumption snapshot on each register call and reports the traffic since the
 * previous one. register gathers the current subscription state from the event detectors and
 * traffic counter into a ConsumptionSnapshotData. When a network type is present, it builds a
 * connection event from the byte deltas against the stored snapshot and passes that event to the
 * listener. The new snapshot then replaces the stored one in lastDataManager, which is the state
 * shared between calls and exposed as consumptionSnapshot.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

class ConsumptionReporter(
    private val sdkSubscription: SdkSubscription,
    private val trafficUsage: TrafficCounter,
    private val eventDetectorProvider: EventDetectorProvider,
    private val tetheringRepository: TetheringData,
    private val lastDataManager: LastValueHolder<ConsumptionReporter.ConsumptionSource>
) : DataConsumptionController {

    /**
     * This is read through on each access, so it reflects the value last stored by register.
     */
    private val lastSnapshot get() = lastDataManager.get()

    override val consumptionSnapshot: ConsumptionSource get() {
        return lastSnapshot
    }

    override fun register(consumptionListener: DataConsumptionController.ConsumptionListener) {
        val newData =
            ConsumptionSnapshotData(
                sdkSubscription = sdkSubscription,
                trafficUsage = trafficUsage,
                dataConnectionIdentifier = eventDetectorProvider.getNetworkDetector(),
                wifiIdentifier = eventDetectorProvider.getSettings(),
                locationEventGetter = eventDetectorProvider.getSdkProvider(),
                networkEventGetter = eventDetectorProvider.getPhoneStateDetector(),
                cellSnapshotEventGetter = eventDetectorProvider.getSnapshotDetector(),
                callStateEventGetter = eventDetectorProvider.getAppUsageDetector(),
                simConnectionStatusEventGetter = eventDetectorProvider.getSimConnectionDetector(),
                networkServiceEventGetter = eventDetectorProvider.getLocationDetector(),
                tetheringRepository = tetheringRepository
            )

        // The event is built before the store at the end of this method because buildInternetData
        // diffs against the stored snapshot; storing first would make both deltas zero.
        if (hasNetworkType()) {
            val internetData = buildInternetData(newData)

            notifyConsumption(consumptionListener, internetData)
            notifyInternetData(consumptionListener, internetData)
        }

        // The snapshot is stored whether or not an event was sent, so the next call diffs against
        // this reading.
        lastDataManager.set(newData)
    }

    /**
     * These defaults let a source with no readings act as a zero baseline: no bytes, unknown
     * roaming and tethering disabled.
     */
    interface ConsumptionSource : DataConsumptionController.NetworkSnapshot {
        val definedRoaming: RoamingType
            get() = RoamingType.Unknown

        val radioState: TetheringMode
            get() = TetheringMode.DISABLED

        val bytesIn: Long
            get() = 0L

        val bytesOut: Long
            get() = 0L
    }

    class ConsumptionSnapshotData(
        sdkSubscription: SdkSubscription,
        trafficUsage: TrafficCounter,
        dataConnectionIdentifier: DataStatusHolder<ConnectivityType>,
        wifiIdentifier: DataStatusHolder<BootstrapConfig>,
        locationEventGetter: DataStatusHolder<LocationModel>,
        networkEventGetter: EventGetter<NetworkTypeSnapshot>,
        cellSnapshotEventGetter: ResultStream<CellPairProvider>,
        callStateEventGetter: ResultStream<NetworkPlanProvider>,
        simConnectionStatusEventGetter: EventGetter<CombinedTrigger>,
        networkServiceEventGetter: EventGetter<CellStatusSource>,
        tetheringRepository: TetheringData
    ) : ConsumptionSource {

        /**
         * Every field below is evaluated once at construction, so the object is a fixed reading;
         * date is rebuilt from this timestamp on each access.
         */
        private val timestamp = WeplanDateUtils.nowMillis()

        override val date: WeplanDate get() =
                WeplanDate(timestamp)

        override val networkType: TelephonyNetworkType =
            networkEventGetter.find(sdkSubscription)?.network ?: TelephonyNetworkType.NETWORK_TYPE_UNASSIGNED

        init {
            dataConnectionIdentifier.currentData?.name
        }

        override val connection = dataConnectionIdentifier.currentData ?: ConnectivityType.UNKNOWN

        override val callStatus: PhoneCallState =
            callStateEventGetter.find(sdkSubscription)?.networkPlan?.state ?: PhoneCallState.Unknown

        // Prefers the current cell snapshot, falling back to the last known one
        override val cellData: JsonEvent? =
            (cellSnapshotEventGetter.findLatest(sdkSubscription)?.cellPairs?.findPrimary()
                ?: cellSnapshotEventGetter.find(sdkSubscription)?.cellPairs?.findPrimary())
                ?.toCellData(locationEventGetter.currentData)

        override val wifiData: BootstrapConfig? = wifiIdentifier.currentData

        override val radioState: TetheringMode =
            tetheringRepository.getTetheringStatus()

        override val definedRoaming: RoamingType =
            networkServiceEventGetter.find(sdkSubscription)?.getDataRoaming() ?: RoamingType.Unknown

        override val bytesIn: Long = trafficUsage.getBytesIn()

        override val bytesOut: Long = trafficUsage.getBytesOut()

        override val nrState: NrState =
            networkServiceEventGetter.find(sdkSubscription)?.getNrState() ?: NrState.None

        override val simConnectionStatus: SimConnectionStatus =
            simConnectionStatusEventGetter.find(sdkSubscription) ?: SimConnectionStatus.EmptySimConnectionStatus
    }

    private fun buildInternetData(newData: ConsumptionSource): TimedEvent {
        // Deltas are the new reading minus the stored one. For example, a stored bytesIn of 1000
        // and a new one of 1500 give 500.
        val bytesInDelta = newData.bytesIn - consumptionSnapshot.bytesIn
        val bytesOutDelta = newData.bytesOut - consumptionSnapshot.bytesOut
        // Connection, network, NR state and roaming come from the stored snapshot rather than
        // newData, so the event carries the state recorded at the previous call.
        val builderSnapshot = ConnectionSnapshot.Builder()
            .setBytes(bytesInDelta, bytesOutDelta)
            .setDate(WeplanDateUtils.now())
            .setConnection(consumptionSnapshot.connection)
            .setNetwork(consumptionSnapshot.networkType)
            .setNrState(consumptionSnapshot.nrState)
            .setOffsetMillis(getElapsedMillis())
            .setRoaming(consumptionSnapshot.definedRoaming)

        // On Wi-Fi, the stored Wi-Fi data is attached. Otherwise, when the stored tethering state
        // is supported, the connection set above is replaced by TETHERING; if not, the builder is
        // used unchanged.
        return if (consumptionSnapshot.connection == ConnectivityType.WIFI) {
            builderSnapshot.setCell(consumptionSnapshot.wifiData)
        } else {
            if (consumptionSnapshot.radioState.isSupported()) builderSnapshot.setConnection(ConnectivityType.TETHERING) else builderSnapshot
        }.build()
    }

}
