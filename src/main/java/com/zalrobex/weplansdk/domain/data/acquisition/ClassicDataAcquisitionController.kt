/*
 * Takes snapshots of traffic counters and connection state, and turns the difference between the
 * stored snapshot and a new one into an internet consumption record. doSnapshot builds an
 * UpdatedLastData that reads every identifier at once. If the stored snapshot is ready, it
 * computes byte deltas against lastData and notifies the listener, first with general consumption
 * and then with cell data. It then saves the new snapshot through lastDataManager. lastData is
 * read from the manager once, at construction, so repeated calls on one instance measure against
 * that same stored value.
 */
package com.zalrobex.weplansdk.domain.data.acquisition

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.acquisition.model.TimedInternetConsumption
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataConnectionIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LastDataManager
import com.zalrobex.weplansdk.domain.data.acquisition.repository.NetworkIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.TrafficUsage
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.CellDataIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.model.TimedInternetDataReadable
import com.zalrobex.weplansdk.domain.tethering.TetheringRepository
import com.zalrobex.weplansdk.domain.tethering.TetheringStatus

class ClassicDataAcquisitionController(
    private val trafficUsage: TrafficUsage,
    private val dataConnectionIdentifier: DataConnectionIdentifier,
    private val wifiSsidIdentifier: WifiSsidIdentifier,
    private val networkIdentifier: NetworkIdentifier,
    private val cellDataIdentifier: CellDataIdentifier,
    private val tetheringRepository: TetheringRepository,
    private val lastDataManager: LastDataManager<ClassicLastData>
) : DataAcquisitionController {

    /**
     * The consumption record is labelled from this stored snapshot, not from the new one:
     * connection, network type, SSID and tethering all come from here in buildInternetData.
     */
    override val lastData: ClassicLastData = lastDataManager.get()

    override fun doSnapshot(consumptionListener: DataAcquisitionController.ConsumptionListener) {
        // All sources are queried in UpdatedLastData's constructor, so the counters and state are
        // captured at nearly the same instant.
        val data = UpdatedLastData(
            trafficUsage,
            dataConnectionIdentifier,
            wifiSsidIdentifier,
            networkIdentifier,
            cellDataIdentifier,
            tetheringRepository
        )

        // A stored snapshot that still has the default unassigned network type has no usable
        // baseline, so nothing is reported, but the new snapshot is still saved below.
        if (isLastDataReady()) {
            buildInternetData(data)
                .also {
                    notifyConsumptionChanged(consumptionListener, it)
                    notifyCellDataGenerated(consumptionListener, it)
                }
        }

        // This runs whether or not anything was reported, so a first call only sets the baseline
        // for the next one.
        lastDataManager.update(data)
    }

    private fun buildInternetData(data: ClassicLastData): TimedInternetDataReadable {
        // The deltas are the traffic since the stored snapshot; for example, 1000 bytes in stored
        // and 1500 now gives bytesIn 500.
        val bytesIn = data.bytesIn - lastData.bytesIn
        val bytesOut = data.bytesOut - lastData.bytesOut

        val consumptionBuilder = TimedInternetConsumption.Builder()
            .withConsumption(bytesIn, bytesOut)
            .withDatetime(WeplanDateUtils.now())
            .withConnectionType(lastData.connection)
            .withNetworkType(lastData.networkType)
            .withDuration(getDurationBetweenSnapshots())

        // Only one branch applies. A Wi-Fi period gets SSID info and keeps WIFI even if tethering
        // was on. Otherwise an enabled hotspot replaces the connection type set above with
        // TETHERING.
        when {
            lastData.connection == Connection.WIFI -> {
                //Connection type is WIFI
                consumptionBuilder.withSsidInfo(lastData.ssidInfo)
            }
            lastData.tetheringStatus.isEnabled() -> {
                //Connection type is not WIFI, but WIFI HotSpot is Enabled
                consumptionBuilder.withConnectionType(Connection.TETHERING)
            }
        }

        return consumptionBuilder.build()
    }

    /**
     * Adds traffic counters and tethering state to the base snapshot; stored data that does not
     * override them reads zero bytes and DISABLED.
     */
    interface ClassicLastData : DataAcquisitionController.LastData {
        val bytesIn: Long get() = 0
        val bytesOut: Long get() = 0
        val tetheringStatus: TetheringStatus get() = TetheringStatus.DISABLED
    }

    class UpdatedLastData(
        trafficUsage: TrafficUsage,
        dataConnectionIdentifier: DataConnectionIdentifier,
        wifiSsidIdentifier: WifiSsidIdentifier,
        networkIdentifier: NetworkIdentifier,
        cellDataIdentifier: CellDataIdentifier,
        tetheringRepository: TetheringRepository
    ) : ClassicLastData {

        /**
         * Captured once, so datetime always returns the construction time even though it is a
         * getter.
         */
        private val snapshotMillis: Long = WeplanDateUtils.nowMillis()

        override val connection: Connection = dataConnectionIdentifier.getCurrentConnection().connectionType
        override val datetime: WeplanDate get() = WeplanDate(millis = snapshotMillis)

        private val network = networkIdentifier.getNetwork()
        override val networkType: Network get() = network

        /**
         * Carrier cell data is preferred. The fallback is asked using the coverage of the network
         * read just above, and the result may still be null.
         */
        override val cellData: CellDataReadable? = cellDataIdentifier.getCurrentCarrierCellData()
            ?: cellDataIdentifier.getCurrentCellDataFallback(network.getCoverage())

        override val bytesIn: Long = trafficUsage.getBytesIn()
        override val bytesOut: Long = trafficUsage.getBytesOut()

        override val ssidInfo: SsidInfoReadable? = wifiSsidIdentifier.getSsidInfo()

        override val tetheringStatus: TetheringStatus = tetheringRepository.getTetheringStatus()

        /**
         * getCurrentConnection is called a second time here, separately from the call that set
         * connection.
         */
        private val roaming = dataConnectionIdentifier.getCurrentConnection().isRoaming()
        override fun isRoaming(): Boolean = roaming
    }
}
