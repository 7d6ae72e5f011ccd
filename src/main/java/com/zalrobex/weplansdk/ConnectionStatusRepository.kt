package com.zalrobex.weplansdk

import android.content.Context
import android.net.TrafficStats
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * The device's current connection: TrafficStats' totals on the connection the network detector reports. Like
 * ConnectivityMonitor's currentData, it is read fresh on every call, so refresh has nothing to do.
 */
internal class ConnectionStatusRepository(private val context: Context) : DataStatusHolder<ConnectionState> {

    private val networkDetector by lazy { context.getEventDetectorProvider().getNetworkDetector() }

    override val latestStatus: DataStatusHolder.Status<ConnectionState>
        get() = CurrentStatus(CurrentConnection(networkDetector.currentData ?: ConnectivityType.UNKNOWN))

    override fun refresh() {
    }

    private class CurrentStatus(override val status: ConnectionState) : DataStatusHolder.Status<ConnectionState> {
        override val detectionDate: WeplanDate = WeplanDateUtils.now()
    }

    private class CurrentConnection(private val networkType: ConnectivityType) : ConnectionState {
        private val rxBytes = TrafficStats.getTotalRxBytes()
        private val txBytes = TrafficStats.getTotalTxBytes()

        override fun getDataState(): RoamingType = RoamingType.Unknown
        override fun getRxBytes(): Long = rxBytes
        override fun getTxBytes(): Long = txBytes
        override fun getNetworkType(): ConnectivityType = networkType
        override fun getConnectivity(): TelephonyNetworkType = TelephonyNetworkType.NETWORK_TYPE_UNKNOWN
    }
}
