/*
 * Turns cumulative traffic counters into per-connection deltas. Each register call builds a
 * ConsumptionSnapshotImpl that captures network state and today's mobile and Wi-Fi counters when
 * it is constructed. It subtracts the previously stored snapshot's counters to get mobile,
 * tethering, Wi-Fi and total TimedEvents and hands them to the listener. It then stores the new
 * snapshot through lastDataManager, so that snapshot becomes the baseline for the next call.
 * ConnectionFilter and FilteredConsumption split the mobile counters into tethering and
 * non-tethering parts by connection key. A reading whose counters start later than the stored ones
 * is measured against EmptyConsumption instead of being subtracted.
 */
package com.zalrobex.weplansdk

import android.os.Build
import androidx.annotation.RequiresApi
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.date.WeplanInterval
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.ConsumptionSnapshot.AppConsumption
import java.util.Collections

@RequiresApi(Build.VERSION_CODES.M)
internal class ConsumptionTracker(
    private val sdkSubscription: SdkSubscription,
    private val getCurrentInternetConsumption: ConsumptionProvider,
    private val eventDetectorProvider: EventDetectorProvider,
    private val lastDataManager: LastValueHolder<ConsumptionSnapshot>
) : DataConsumptionController {

    /**
     * Read from lastDataManager on every access, so consumptionSnapshot returns the latest
     * stored snapshot.
     */
    private val lastSnapshot: ConsumptionSnapshot get() = lastDataManager.get()

    /**
     * Returns latest data state before being updated with new measurement
     */
    override val consumptionSnapshot: ConsumptionSnapshot
        get() = lastSnapshot

    override fun register(consumptionListener: DataConsumptionController.ConsumptionListener) {
        // Every value of the new snapshot is read once, in its constructor, so it stays a fixed
        // reading of this moment while the deltas below are computed.
        val currentCellData = ConsumptionSnapshotImpl(
            sdkSubscription,
            getCurrentInternetConsumption,
            eventDetectorProvider.getNetworkDetector(),
            eventDetectorProvider.getSettings(),
            eventDetectorProvider.getSdkProvider(),
            eventDetectorProvider.getPhoneStateDetector(),
            eventDetectorProvider.getSnapshotDetector(),
            eventDetectorProvider.getAppUsageDetector(),
            eventDetectorProvider.getSimConnectionDetector(),
            eventDetectorProvider.getLocationDetector(),
            lastDataManager
        )

        // Mobile and tethering both come from the same mobile counters, but their filters keep
        // disjoint connection keys, so no byte is counted in both.
        val mobileData = currentCellData.buildFilteredData(ConnectionFilter.MobileFilter)
            .toSafeConsumptionData()
        val tethering = currentCellData.buildFilteredData(ConnectionFilter.TetheringFilter)
            .toSafeConsumptionData()
        // Wi-Fi and total are not filtered by connection key.
        val wifi = currentCellData.buildWifiData().toSafeConsumptionData()
        val total = currentCellData.buildTotalData().toSafeConsumptionData()

        // When hasNetworkType() is false nothing is notified, yet the snapshot is still stored
        // below, so the traffic since the previous call never appears in a later delta.
        if (hasNetworkType()) {
            notifyInternetData(consumptionListener, mobileData)
            notifyInternetData(consumptionListener, tethering)
            notifyInternetData(consumptionListener, wifi)
            notifyInternetData(consumptionListener, total)
            Logger.tag("Tethering").info("Tethering Data detected: ${tethering.rxBytes + tethering.txBytes} -> ${tethering.networkType}")
            // Each event already went to notifyInternetData above; events with traffic or duration
            // are also passed to notifyConsumption here.
            notifyNonEmptyData(mobileData, tethering, wifi, total, consumptionListener)
        }

        // Must run after the four build calls, because buildData and every baseline read
        // lastDataManager; storing first would make each delta compare the new snapshot with
        // itself and give zero.
        lastDataManager.set(currentCellData)
    }

    /**
     * Network type, NR state, Wi-Fi cell and the offset all come from the latest stored
     * snapshot, not from the new measurement.
     */
    private fun buildData(connection: ConnectivityType, bytesIn: Long, bytesOut: Long): TimedEvent {
        // The date is the moment of building, not the snapshot's creationMillis.
        return ConnectionSnapshot.Builder()
            .setBytes(
                bytesIn,
                bytesOut
            )
            .setDate(WeplanDateUtils.now())
            .setConnection(connection)
            .setNetwork(consumptionSnapshot.networkType)
            .setNrState(consumptionSnapshot.nrState)
            .apply {
                // Only Wi-Fi events carry the stored Wi-Fi cell; mobile, tethering and total
                // events get none.
                if (connection == ConnectivityType.WIFI) {
                    setCell(consumptionSnapshot.wifiData)
                }

                // The offset is added only when this event's connection matches the stored
                // snapshot's connection; for the total event that means only when the stored
                // connection is UNKNOWN.
                if(isCurrentConnection(connection)) {
                    setOffsetMillis(getElapsedMillis())
                }
            }
            .build()
    }

    private fun buildDataFromConsumption(
        connection: ConnectivityType,
        beforeConsumption: ConsumptionProvider.DataConsumption,
        currentConsumption: ConsumptionProvider.DataConsumption
    ): TimedEvent {
        // Example: 1,500 bytes in now and 1,200 in the baseline give 300; an EmptyConsumption
        // baseline makes the whole current count the delta.
        val bytesIn = currentConsumption.totalBytesIn - beforeConsumption.totalBytesIn
        val bytesOut = currentConsumption.totalBytesOut - beforeConsumption.totalBytesOut

        return this.buildData(
            connection,
            bytesIn,
            bytesOut
        )
    }

    private fun ConsumptionSnapshot.buildTotalData(): TimedEvent {
        val connection = ConnectivityType.UNKNOWN
        val currentConsumption = this.getTotalConsumption()
        val lastTotal = lastSnapshot.getTotalConsumption()
        // Example: a stored total starting at 00:00 yesterday and a current total starting at
        // 00:00 today means the day rolled over, so the baseline is empty and today's full total
        // is reported; with equal start dates the stored total is subtracted.
        return buildDataFromConsumption(
            connection,
            if (currentConsumption.startDate.isAfter(lastTotal.startDate)) ConsumptionSnapshot.EmptyConsumption else lastTotal,
            currentConsumption
        )
    }

    private fun ConsumptionSnapshot.buildFilteredData(filter: ConnectionFilter): TimedEvent {
        val connection = filter.connection
        // Both sides go through the same filter, so the subtraction compares like connection keys.
        val currentConsumption = filter.filter(this.getMobileConsumption())
        return buildDataFromConsumption(
            connection,
            filter.filter(lastDataManager.get().getConsumptionBefore(this.getMobileStartDate())),
            currentConsumption
        )
    }

    /**
     * Notifies only the data that has some duration or traffic
     */
    private fun notifyNonEmptyData(
        mobileData: TimedEvent,
        tethering: TimedEvent,
        wifi: TimedEvent,
        total: TimedEvent,
        consumptionListener: DataConsumptionController.ConsumptionListener
    ) {
        // Listener order is fixed as Wi-Fi, mobile, total, tethering; an event with zero duration
        // and zero bytes both ways is skipped.
        listOf(wifi, mobileData, total, tethering)
            .filter { it.elapsedMillis > 0L || it.rxBytes > 0L || it.txBytes > 0L }
            .forEach { notifyConsumption(consumptionListener, it) }
    }

    private fun isCurrentConnection(connection: ConnectivityType): Boolean {
        // Compares with the stored snapshot's connection, not with the snapshot being built.
        return connection == consumptionSnapshot.connection
    }

    private fun ConsumptionSnapshot.buildWifiData(): TimedEvent {
        val connection = ConnectivityType.WIFI
        val currentConsumption = this.getWifiConsumption()
        // The baseline comes from getConsumptionAfter, which yields the stored Wi-Fi counters
        // unless the current Wi-Fi start date is after theirs.
        return buildDataFromConsumption(
            connection,
            lastDataManager.get().getConsumptionAfter(this.getWifiStartDate()),
            currentConsumption
        )
    }

    /**
     * Every default returns EmptyConsumption, so an implementation that overrides nothing reports
     * zero traffic and start dates at the start of the current day.
     */
    interface ConsumptionSnapshot: DataConsumptionController.NetworkSnapshot {
        fun getMobileStartDate(): WeplanDate = this.getMobileConsumption().startDate
        fun getWifiStartDate(): WeplanDate = this.getWifiConsumption().startDate

        fun getMobileConsumption(): ConsumptionProvider.DataConsumption = EmptyConsumption
        fun getWifiConsumption(): ConsumptionProvider.DataConsumption = EmptyConsumption
        fun getTotalConsumption(): ConsumptionProvider.DataConsumption = EmptyConsumption

        fun getConsumptionAfter(date: WeplanDate): ConsumptionProvider.DataConsumption = EmptyConsumption
        fun getConsumptionBefore(date: WeplanDate): ConsumptionProvider.DataConsumption = EmptyConsumption

        object EmptyConsumption : ConsumptionProvider.DataConsumption {
            override fun getByConnection(): Map<Int, TrafficCounters> = Collections.emptyMap()

            /**
             * Evaluated on each call, so an EmptyConsumption held across midnight reports the new
             * day's start.
             */
            override fun getStartDate(): WeplanDate = WeplanDateUtils.now().withTimeAtStartOfDay()

            override fun getAppConsumptions(): List<AppConsumption> = Collections.emptyList()
        }
    }

    /**
     * All state is read in the constructor from the given detectors and stored in vals; the
     * overridden getters only return those values.
     */
    class ConsumptionSnapshotImpl(sdkSubscription: SdkSubscription,
                                  getCurrentInternetConsumption: ConsumptionProvider,
                                  dataConnectionIdentifier: DataStatusHolder<ConnectivityType>,
                                  wifiIdentifier: DataStatusHolder<BootstrapConfig>,
                                  locationEventGetter: DataStatusHolder<LocationModel>,
                                  networkEventGetter: EntityRepository<NetworkTypeSnapshot>,
                                  cellSnapshotEventGetter: ResultStream<CellPairProvider>,
                                  callStateEventGetter: ResultStream<NetworkPlanProvider>,
                                  simConnectionStatusEventGetter: EntityRepository<CombinedTrigger>,
                                  networkServiceEventGetter: EntityRepository<CellStatusSource>,
                                  lastDataManager: LastValueHolder<ConsumptionSnapshot>) :
        ConsumptionSnapshot {

        /**
         * The date getter builds a new WeplanDate from this value on each access, so it always
         * reflects construction time.
         */
        private val creationMillis: Long = WeplanDateUtils.nowMillis()

        private val network: TelephonyNetworkType =
            networkEventGetter.find(sdkSubscription)?.getNetwork() ?: TelephonyNetworkType.NETWORK_TYPE_UNASSIGNED

        init {
            // Result is not used
            dataConnectionIdentifier.currentData?.equals(ConnectivityType.MOBILE)
        }

        private val currentConnection: ConnectivityType = dataConnectionIdentifier.currentData ?: ConnectivityType.UNKNOWN

        /**
         * The latest cell reading is preferred and the plain find is the fallback; when neither
         * has a primary pair, cellData is null.
         */
        private val currentCellData: JsonEvent? = (
            cellSnapshotEventGetter.findLatest(sdkSubscription)?.cellPairs?.findPrimary()
                ?: cellSnapshotEventGetter.find(sdkSubscription)?.cellPairs?.findPrimary()
            )?.toCellData(locationEventGetter.currentData)

        private val currentWifiData: BootstrapConfig? = wifiIdentifier.currentData

        init {
            // Result is not used
            networkServiceEventGetter.find(sdkSubscription)?.getDataRoaming() ?: RoamingType.Unknown
        }

        private val currentSimStatus: SimConnectionStatus =
            simConnectionStatusEventGetter.find(sdkSubscription) ?: SimConnectionStatus.EmptySimConnectionStatus

        private val currentCallStatus: PhoneCallState =
            callStateEventGetter.find(sdkSubscription)?.networkPlan?.state ?: PhoneCallState.Unknown

        private val currentNrState: NrState =
            networkServiceEventGetter.find(sdkSubscription)?.getNrState() ?: NrState.None

        /**
         * Counters are requested from the start of the current day, so mobile and Wi-Fi readings
         * reset their base daily.
         */
        private val interval = WeplanInterval(WeplanDateUtils.now().withTimeAtStartOfDay(), WeplanDateUtils.now())
        private val mobileConsumption: ConsumptionProvider.DataConsumption = getCurrentInternetConsumption.getMobileDataConsumptionDetail(this.interval.startDateTime)
        private val wifiConsumption: ConsumptionProvider.DataConsumption = getCurrentInternetConsumption.getWifiDataConsumption(this.interval.startDateTime)

        override val date: WeplanDate get() = WeplanDate(creationMillis)

        override val connection: ConnectivityType get() = this.currentConnection

        override val cellData: JsonEvent? get() = this.currentCellData

        override val wifiData: BootstrapConfig? get() = this.currentWifiData

        override val simConnectionStatus: SimConnectionStatus get() = this.currentSimStatus

        override val callStatus: PhoneCallState get() = this.currentCallStatus

        override val nrState: NrState get() = this.currentNrState

        override val networkType: TelephonyNetworkType get() = this.network

        override fun getWifiConsumption() = this.wifiConsumption

        override fun getMobileConsumption() = this.mobileConsumption

        /**
         * isAfter is strict: an equal start date counts as the same period and keeps the stored
         * counters as the baseline.
         */
        private fun isAfterMobileStart(date: WeplanDate): Boolean {
            return date.isAfter(this.mobileConsumption.startDate)
        }

        private fun isAfterWifiStart(date: WeplanDate): Boolean {
            return date.isAfter(this.wifiConsumption.startDate)
        }

        /**
         * Returns this snapshot's Wi-Fi counters as a baseline unless the given date is later than
         * their start, which marks a newer counting period.
         */
        override fun getConsumptionAfter(date: WeplanDate): ConsumptionProvider.DataConsumption {
            return when {
                isAfterWifiStart(date) -> ConsumptionSnapshot.EmptyConsumption
                else -> this.wifiConsumption
            }
        }

        /**
         * Same rule as getConsumptionAfter, applied to the mobile counters.
         */
        override fun getConsumptionBefore(date: WeplanDate): ConsumptionProvider.DataConsumption {
            return when {
                isAfterMobileStart(date) -> ConsumptionSnapshot.EmptyConsumption
                else -> this.mobileConsumption
            }
        }
    }

    /**
     * The constructor is private, so MobileFilter and TetheringFilter are the only filters.
     */
    abstract class ConnectionFilter private constructor(
        val connection: ConnectivityType,
        val predicate: (Int) -> Boolean
    ) {
        /**
         * Return a filtered consumption
         */
        fun filter(consumption: ConsumptionProvider.DataConsumption): ConsumptionProvider.DataConsumption {
            return FilteredConsumption(consumption, this)
        }

        /**
         * Together the two predicates cover every Int key exactly once: GLOBAL's value goes to
         * tethering, all other keys to mobile.
         */
        object MobileFilter: ConnectionFilter(ConnectivityType.MOBILE, { it != TetheringMode.GLOBAL.value })
        object TetheringFilter: ConnectionFilter(ConnectivityType.TETHERING, { it == TetheringMode.GLOBAL.value})

    }

    /**
     * Filters a DataConsumption based on intended connection
     */
    class FilteredConsumption(
        private val raw: ConsumptionProvider.DataConsumption,
        private val filter: ConnectionFilter
    ): ConsumptionProvider.DataConsumption {
        /**
         * Recomputed from the filtered map on each call; an empty map sums to 0.
         */
        override fun getTotalBytesIn(): Long {
            return getByConnection().values.map { it.bytesIn }.sum()
        }

        override fun getTotalBytesOut(): Long {
            return getByConnection().values.map { it.bytesOut }.sum()
        }

        override fun getByConnection(): Map<Int, TrafficCounters> {
            return raw.getByConnection().filter { filter.predicate(it.key) }
        }

        /**
         * The start date passes through unfiltered, so date comparisons on filtered data behave as
         * on the raw data.
         */
        override fun getStartDate(): WeplanDate {
            return raw.startDate
        }

        override fun getAppConsumptions(): List<AppConsumption> {
            // App entries are kept by comparing their uid with the same predicate used for
            // connection keys.
            return raw.appConsumptions.filter { filter.predicate(it.uid) }
        }

    }
}
