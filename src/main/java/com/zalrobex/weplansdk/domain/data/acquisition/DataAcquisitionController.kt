/*
 * Defines the shared contract for data acquisition controllers. Its default methods build a cell
 * record from the last snapshot and an internet record, notify a listener, compute the interval a
 * record covers, and decide whether a stored snapshot is usable. All of them read lastData, which
 * implementers supply. The LastData defaults describe a snapshot in which nothing is known yet.
 */
package com.zalrobex.weplansdk.domain.data.acquisition

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.cell_data.CurrentNetworkCellData
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.model.TimedInternetDataReadable

interface DataAcquisitionController: AcquisitionController<DataAcquisitionController.ConsumptionListener> {

    val lastData: LastData

    /**
     * Returns null when the last snapshot has no cell data; notifyCellDataGenerated then skips the
     * listener.
     */
    fun createCellData(internetData: TimedInternetDataReadable): NetworkCellData? {
        var data: NetworkCellData? = null
        lastData.cellData?.let {
            data = generateNetworkCellData(it, internetData)
        }
        return data
    }

    /**
     * Only the cell data comes from the snapshot. Duration, types, start time, bytes and Wi-Fi
     * info are all copied from the internet record.
     */
    fun generateNetworkCellData(cellData: CellDataReadable, totalInternetData: TimedInternetDataReadable): NetworkCellData {
        return CurrentNetworkCellData.Builder()
                .withCellData(cellData)
                .withDuration(totalInternetData.getDurationInMillis())
                .withConnectionType(totalInternetData.getConnectionType())
                .withNetworkType(totalInternetData.getNetworkType())
                .withTime(totalInternetData.getDateTimeStart())
                .withDataConsumption(totalInternetData.getBytesReceived(), totalInternetData.getBytesSent())
                .withWifiInfo(totalInternetData.getSsidInfo())
                .build()
    }

    fun notifyConsumptionChanged(consumptionListener: ConsumptionListener, internetData: TimedInternetDataReadable) {
        // The cell data passed here may be null even when consumption is reported.
        consumptionListener.onGeneralConsumptionChanged(internetData, lastData.cellData)
    }

    fun notifyCellDataGenerated(consumptionListener: ConsumptionListener, internetData: TimedInternetDataReadable) {
        createCellData(internetData)?.also {
            consumptionListener.onCellDataGenerated(it)
        }
    }

    /**
     * Measures from the later of the last snapshot time and today's midnight, so an interval never
     * reaches back before the current day. For example, a snapshot at 23:00 yesterday and a call
     * at 00:10 gives 10 minutes, not 70.
     */
    fun getDurationBetweenSnapshots(): Long {
        val lastDataDate = lastData.datetime
        val todayDate = WeplanDateUtils.now().withTimeAtStartOfDay()
        return WeplanDateUtils.nowMillis() - Math.max(lastDataDate.millis, todayDate.millis)
    }

    /**
     * A LastData that relies on the default networkType is never ready.
     */
    fun isLastDataReady(): Boolean {
        return lastData.networkType != Network.NETWORK_TYPE_UNASSIGNED
    }

    interface ConsumptionListener {
        fun onCellDataGenerated(networkCellData: NetworkCellData)
        fun onGeneralConsumptionChanged(internetData: TimedInternetDataReadable, cellData: CellDataReadable?)
    }

    interface LastData {
        val connection: Connection get() = Connection.UNKNOWN
        /**
         * The default datetime is recomputed as the start of today each time it is read.
         */
        val datetime: WeplanDate get() = WeplanDateUtils.now().withTimeAtStartOfDay()
        val networkType: Network get() = Network.NETWORK_TYPE_UNASSIGNED
        val cellData: CellDataReadable? get() = null
        val ssidInfo: SsidInfoReadable? get() = null
        fun isRoaming() :Boolean = false
    }
}
