/*
 * Records one connection interval: bytes in and out, elapsed time, end date, network types,
 * roaming and cell detail. The private constructor copies each builder value into a val once, so
 * setter calls made on the builder after build do not change an existing snapshot. Nullable inputs
 * are resolved on read: a missing date becomes the current time, and missing network types become
 * their UNKNOWN values. The start date is not stored; it is worked out from the end date and the
 * elapsed millis.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

class ConnectionSnapshot private constructor(builder: Builder): TimedEvent {

    private val cell = builder.getCell()
    private val offsetMillis = builder.getOffsetMillis()
    private val nrState = builder.getNrState()
    private val txBytes = builder.getBytesOut()
    private val rxBytes = builder.getBytesIn()
    private val networkType = builder.getConnection()
    private val connectivityType = builder.getNetwork()
    private val dateTime = builder.getDate()
    private val roamingType = builder.getRoaming()

    override fun getTxBytes(): Long = txBytes
    override fun getRxBytes(): Long = rxBytes
    override fun getDetail(): BootstrapConfig? = cell
    override fun getElapsedMillis(): Long = offsetMillis

    // Falls back to the current time when no date was set
    fun getEndDate(): WeplanDate = dateTime ?: WeplanDateUtils.now()

    /**
     * Start of the interval, found by subtracting the elapsed millis from the end date, for
     * example an end of 12:00:10.000 with an offset of 10000 gives 12:00:00.000. When no date was
     * set, the end date is read again on each call, so repeated calls can return different start
     * times.
     */
    override fun getDate(): WeplanDate {
        return WeplanDate(getEndDate())
            .minusMillis(getElapsedMillis())
    }

    /**
     * The connectivityType field holds the builder's setNetwork value, a TelephonyNetworkType. It
     * is the opposite of networkType despite the names, and null maps to NETWORK_TYPE_UNKNOWN.
     */
    override fun getConnectivity(): TelephonyNetworkType = connectivityType
        ?: TelephonyNetworkType.NETWORK_TYPE_UNKNOWN

    /**
     * Returns the roaming type set on the builder, which is RoamingType.Unknown when setRoaming
     * was never called.
     */
    override fun getDataState(): RoamingType = roamingType

    /**
     * Returns the ConnectivityType passed to setConnection, or UNKNOWN when that was null or
     * unset.
     */
    override fun getNetworkType(): ConnectivityType = networkType ?: ConnectivityType.UNKNOWN

    /**
     * Starts with zero offset and byte counts, NrState.None, RoamingType.Unknown and null date,
     * network types and cell. Every setter returns this same builder for chaining, and build can
     * be called more than once, each time capturing the current values.
     */
    class Builder {
        private var offsetMillis: Long = 0
        private var bytesIn: Long = 0
        private var bytesOut: Long = 0
        private var nrState: NrState = NrState.None
        private var dateTime: WeplanDate? = null
        private var networkType: ConnectivityType? = null
        private var connectivityType: TelephonyNetworkType? = null
        private var cell: BootstrapConfig? = null
        private var roamingType: RoamingType = RoamingType.Unknown

        fun setOffsetMillis(millis: Long): Builder {
            this.offsetMillis = millis
            return this
        }

        /**
         * Incoming bytes come first, then outgoing.
         */
        fun setBytes(bytesIn: Long, bytesOut: Long): Builder {
            this.bytesOut = bytesOut
            this.bytesIn = bytesIn
            return this
        }

        fun setNrState(nrState: NrState): Builder {
            this.nrState = nrState
            return this
        }

        /**
         * A null date leaves the end date to be taken from the clock whenever the snapshot is
         * read.
         */
        fun setDate(dateTime: WeplanDate?): Builder {
            this.dateTime = dateTime
            return this
        }

        fun setConnection(networkType: ConnectivityType?): Builder {
            this.networkType = networkType
            return this
        }

        fun setNetwork(connectivityType: TelephonyNetworkType?): Builder {
            this.connectivityType = connectivityType
            return this
        }

        fun setCell(cell: BootstrapConfig?): Builder {
            this.cell = cell
            return this
        }

        fun setRoaming(roamingType: RoamingType): Builder {
            this.roamingType = roamingType
            return this
        }

        /**
         * Builds the snapshot from the builder's current values.
         */
        fun build(): ConnectionSnapshot = ConnectionSnapshot(this)

        //Gets
        fun getBytesOut(): Long = bytesOut
        fun getBytesIn(): Long = bytesIn
        fun getConnection(): ConnectivityType? = networkType
        fun getRoaming(): RoamingType = roamingType
        fun getDate(): WeplanDate? = dateTime
        fun getOffsetMillis(): Long = offsetMillis
        fun getNetwork(): TelephonyNetworkType? = connectivityType
        fun getNrState(): NrState = nrState
        fun getCell(): BootstrapConfig? = cell
    }
}
