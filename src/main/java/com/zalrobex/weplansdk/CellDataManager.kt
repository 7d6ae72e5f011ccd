/*
 * Turns detector events for one SIM subscription into traffic snapshots and passes them to the
 * registered listeners. An event enters through notifySnapshot and is handled one at a time in
 * handleEvent. Each accepted event gets a newly built consumption controller with a listener bound
 * to that event. The controller's result is wrapped in EventSnapshot, which adds a hint naming the
 * event, and sent to every listener. One context flag picks both the controller type and the
 * last-value holder it shares with this class, so clearing the holder resets the value the next
 * controller starts from.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.extension.canUseNewDataAcquisitionController
import com.zalrobex.weplansdk.ConsumptionReporter.ConsumptionSource
import com.zalrobex.weplansdk.ConsumptionTracker.ConsumptionSnapshot
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

internal class CellDataManager(private val sdkSubscription: SdkSubscription, private val context: Context) :
    KpiSnapshotSource<TrafficSnapshot> {

    private val phoneState = context.getEventDetectorProvider()
    /**
     * These sources are lazy, so each is created on first use; which ones get created depends on
     * the controller branch the context flag selects.
     */
    private val dataSource by lazy { DeviceTrafficCounter() }
    private val cellDataSource by lazy { CellDataConsumptionProvider(DeviceInfoRepositoryFactory.create(context)) }
    private val telephonyDataSource by lazy { context.getRepositoryProvider().getTetheringData() }
    private val nrDataHolder by lazy { NrDataHolder() }
    private val nonNrDataHolder by lazy { NonNrDataHolder() }
    private val snapshotListeners = mutableListOf<KpiSnapshotSource.SnapshotListener<TrafficSnapshot>>()

    /**
     * Last roaming type and NR state seen from a DeviceServiceState, read and written only inside
     * the synchronized handleEvent.
     */
    private var connection: RoamingType = RoamingType.Unknown
    private var nrState: NrState = NrState.None

    // A new controller is built on every invocation
    private val dataController: () -> ListenerRegistrar<DataConsumptionController.ConsumptionListener> = {
        if (context.canUseNewDataAcquisitionController()) {
            ConsumptionTracker(sdkSubscription, cellDataSource, phoneState, nrDataHolder)
        } else {
            ConsumptionReporter(sdkSubscription, dataSource, phoneState, telephonyDataSource, nonNrDataHolder)
        }
    }

    /**
     * Checks the same flag as dataController, so it returns the holder passed to whichever
     * controller would be built now: nrDataHolder goes with ConsumptionTracker, nonNrDataHolder
     * with ConsumptionReporter.
     */
    private fun getDataHolder(): LastValueHolder<*> {
        return if (context.canUseNewDataAcquisitionController()) nrDataHolder else nonNrDataHolder
    }

    /**
     * The duplicate check uses equals through contains, so registering the same listener twice
     * still notifies it once per snapshot.
     */
    override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<TrafficSnapshot>) {
        if(!snapshotListeners.contains(snapshotListener)) {
            snapshotListeners.add(snapshotListener)
        }
    }

    private fun notifyListeners(trafficSnapshot: TrafficSnapshot) {
        with(trafficSnapshot) {
            Logger.info(
                "CellData (${sdkSubscription.getCarrierName()}) -> Connection ${getConnectivity()}, BytesIn: $bytesIn, BytesOut: $bytesOut, NrState: $nrState, time: ${getDuration()}"
            )
        }

        // Listeners run in registration order on the thread that delivered onConsumption.
        snapshotListeners.forEach { it.onSnapshot(trafficSnapshot, sdkSubscription) }
    }

    /**
     * A non-null event is handled only while the subscription reports unknown, and a null event is
     * ignored. For any other subscription the event is dropped and the shared holder is reset to
     * its default.
     */
    override fun notifySnapshot(event: Any?) {
        if (sdkSubscription.isUnknown()) {
            event?.let {
                handleEvent(it)
            }
        } else {
            getDataHolder().clear()
        }
    }

    /**
     * Both fields are overwritten before the result is returned. The first DeviceServiceState with
     * Unknown roaming and NrState.None returns false.
     */
    private fun updateConnectionState(serviceState: DeviceServiceState): Boolean {
        val oldRoamingType = connection
        connection = serviceState.getDataRoaming()

        val oldNrState = nrState
        nrState = serviceState.getNrState()

        return (oldNrState != nrState || oldRoamingType != connection)
    }

    /**
     * Detectors hand on their events from several background threads at once: one at a time, so
     * that each controller starts from the value the previous one stored in the holder.
     */
    @Synchronized
    private fun handleEvent(event: Any) {
        // A DeviceServiceState triggers a registration only when roaming type or NR state changed. Any
        // other event always triggers one.
        val updateDataController = if (event is DeviceServiceState) {
            updateConnectionState(event)
        } else {
            true
        }

        if (updateDataController) {
            // The listener keeps the triggering event, so every snapshot this controller reports
            // is labelled with it.
            dataController.invoke().register(CellEventListener(event))
        }
    }

    /**
     * Bridges controller callbacks back into this manager, tagging each traffic snapshot with the
     * event that caused the registration.
     */
    private inner class CellEventListener(private val event: Any?) : DataConsumptionController.ConsumptionListener {
        override fun onConsumption(cellSnapshot: TrafficSnapshot) {
            notifySnapshot(EventSnapshot(cellSnapshot, event))
        }

        override fun onInternetData(internetData: TimedEvent, data: JsonEvent?) {
        }

    }

    /**
     * Delegates every TrafficSnapshot value to the wrapped snapshot and adds only the hint derived
     * from the event.
     */
    private class EventSnapshot(private val snapshot: TrafficSnapshot, private val event: Any?) : TrafficSnapshot {

        override fun getProviderIpInfo(): WifiScanRange? = snapshot.getProviderIpInfo()
        override fun getSimConnectionStatus(): SimConnectionStatus = snapshot.getSimConnectionStatus()
        override fun getSignal(): JsonEvent = snapshot.getSignal()
        override fun getConnectivity(): TelephonyNetworkType = snapshot.getConnectivity()
        override fun getThroughput(): PhoneCallState = snapshot.getThroughput()
        override fun getNetworkState(): RoamingType = snapshot.getNetworkState()
        override fun getNetworkType(): ConnectivityType = snapshot.getNetworkType()
        override fun getStartDate(): WeplanDate = snapshot.getStartDate()
        override fun getSdkVersion(): Int = snapshot.getSdkVersion()
        override fun getDuration(): Long = snapshot.getDuration()

        /**
         * Built once, on the first getHint call. For a DeviceServiceState the hint is
         * "DeviceServiceState (DeviceServiceState)". For a null event the suffix is a null let
         * result, which the template prints as null, giving "Unknownnull".
         */
        private val hintLazy = lazy { "${describeEvent(getEvent())}${getEvent()?.javaClass?.simpleName?.let { " ($it)" }}" }

        override fun getBytesIn(): Long =
                snapshot.bytesIn

        override fun getBytesOut(): Long =
                snapshot.bytesOut

        override fun getNrState(): NrState =
                snapshot.nrState

        override fun getHint(): String? =
                getHintText()

        override fun getDate(): WeplanDate =
                snapshot.getDate()

        override fun getSdkVersionName(): String =
                snapshot.getSdkVersionName()

        private fun getHintText(): String {
            return hintLazy.value
        }

        private fun getEvent(): Any? {
            return event
        }

        /**
         * Gives the event's simple class name, or "Unknown" for a null event or any exception.
         */
        private fun describeEvent(event: Any?): String {
            return try {
                val eventSimpleName = event?.javaClass?.simpleName ?: "Unknown"
                eventSimpleName
            } catch (ignored: Exception) {
                "Unknown"
            }
        }
    }

    /**
     * Resolves instead of the Any? overload because EventSnapshot is a TrafficSnapshot, so wrapped
     * results go straight to the listeners and skip the subscription check.
     */
    private fun notifySnapshot(thisSnapshot: TrafficSnapshot) {
        notifyListeners(thisSnapshot)
    }

    /**
     * Holds the last ConsumptionSource stored by a ConsumptionReporter. clear puts in a new
     * default instance rather than null, so get never returns null.
     */
    class NonNrDataHolder : LastValueHolder<ConsumptionSource> {
        private var lastData: ConsumptionSource = NonNrDefaultData()

        override fun clear() {
            lastData =
                NonNrDefaultData()
        }

        override fun set(lastData: ConsumptionSource) {
            this.lastData = lastData
        }

        override fun get(): ConsumptionSource {
            return lastData
        }

        private class NonNrDefaultData : ConsumptionSource

    }

    /**
     * Same last-value contract as NonNrDataHolder, for the ConsumptionSnapshot that
     * ConsumptionTracker uses.
     */
    class NrDataHolder : LastValueHolder<ConsumptionSnapshot> {
        private var lastData: ConsumptionSnapshot = NrDefaultData()

        override fun clear() {
            lastData = NrDefaultData()
        }

        override fun set(lastData: ConsumptionSnapshot) {
            this.lastData = lastData
        }

        override fun get(): ConsumptionSnapshot {
            return lastData
        }

        private class NrDefaultData : ConsumptionSnapshot

    }
}
