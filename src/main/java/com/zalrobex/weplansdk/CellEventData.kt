/*
 * Holds one immutable cell event snapshot built in two steps. Builder setters fill mutable fields,
 * with defaults for anything left unset. Then build(cellData) stores the cell data, clamps a
 * negative duration to 0, puts in a placeholder wifi entry when none was set, and hands the
 * builder to the constructor. The constructor reads each value once through the builder's getters
 * into its own fields, so setter calls made on the builder afterwards do not change the snapshot.
 * The TrafficSnapshot overrides return those values, some under other names: getThroughput gives
 * the call state, getConnectivity the telephony network type, getNetworkType the connection type
 * and getSignal the cell data.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.google.gson.JsonObject

class CellEventData(builder: Builder) : TrafficSnapshot {

    /**
     * Reading cellData needs build() to have run first. The builder's field is lateinit, so
     * constructing directly from a fresh Builder throws UninitializedPropertyAccessException.
     */
    private val cellData = builder.getCellData()
    private val networkType = builder.getNetworkType()
    private val connectionType = builder.getConnectionType()
    private val duration = builder.getDuration()
    /**
     * Only epoch millis are kept; getStartDate wraps them in a new WeplanDate on each call, and
     * getDate returns that same value.
     */
    private val dateMillis = builder.getDateMillis()
    private val wifi = builder.getWifi()

    private val bytesIn: Long = builder.getBytesIn()
    private val bytesOut: Long = builder.getBytesOut()
    override fun getBytesIn(): Long = bytesIn
    override fun getBytesOut(): Long = bytesOut

    private val dataRoaming = builder.getDataRoaming()
    private val dataSimConnectionStatus = builder.getDataSimConnectionStatus()

    private val callStatus = builder.getCallStatus()
    private val nrState = builder.getNrState()

    override fun getNetworkState(): RoamingType {
        return dataRoaming
    }

    override fun getProviderIpInfo(): WifiScanRange? =
            wifi

    override fun getSignal(): JsonEvent =
            cellData

    /**
     * A cell event never carries a hint.
     */
    override fun getHint(): String? {
        return null
    }

    override fun getNrState(): NrState {
        return nrState
    }

    override fun getDuration(): Long {
        return duration
    }

    override fun getConnectivity(): TelephonyNetworkType {
        return networkType
    }

    override fun getSimConnectionStatus(): SimConnectionStatus {
        return dataSimConnectionStatus
    }

    override fun getNetworkType(): ConnectivityType {
        return connectionType
    }

    override fun getThroughput(): PhoneCallState {
        return callStatus
    }

    override fun getStartDate(): WeplanDate {
        return WeplanDate(dateMillis)
    }

    override fun getDate(): WeplanDate = getStartDate()

    class Builder {
        // Assigned only inside build(), never by a setter.
        private lateinit var cellData: JsonEvent
        private var networkType: TelephonyNetworkType = TelephonyNetworkType.NETWORK_TYPE_UNKNOWN
        private var connectionType: ConnectivityType = ConnectivityType.UNKNOWN
        private var duration: Long = 0
        // Stays 0 when setDate is never called.
        private var dateMillis = 0L
        private var wifi: WifiScanRange? = null
        private var bytesIn = 0L
        private var bytesOut = 0L
        private var dataRoaming: RoamingType = RoamingType.Unknown

        private var dataSimConnectionStatus: SimConnectionStatus = SimConnectionStatus.EmptySimConnectionStatus

        private var callStatus: PhoneCallState = PhoneCallState.Unknown
        private var nrState: NrState = NrState.None

        fun setNetworkType(networkType: TelephonyNetworkType): Builder {
            this.networkType = networkType
            return this
        }

        fun setDuration(duration: Long): Builder {
            this.duration = duration
            return this
        }

        fun setBytes(bytesIn: Long, bytesOut: Long): Builder {
            this.bytesIn = bytesIn
            this.bytesOut = bytesOut
            return this
        }

        fun setDate(dateTime: WeplanDate): Builder {
            dateMillis = dateTime.millis
            return this
        }

        fun setNrState(nrState: NrState): Builder {
            this.nrState = nrState
            return this
        }

        fun setConnectionType(connectionType: ConnectivityType): Builder {
            this.connectionType = connectionType
            return this
        }

        // A null config leaves wifi null, which build() later replaces with the placeholder.
        // Otherwise the config's nullable strings become empty strings via orEmpty, and its range
        // bounds are passed on as given.
        fun setWifi(bootstrapConfig: BootstrapConfig?): Builder {
            this.wifi = bootstrapConfig?.let { WifiInfo(it.sdkSecret.orEmpty(), it.remoteId, it.ispName.orEmpty(), it.rangeStart, it.rangeEnd) }
            return this
        }

        fun setDataRoaming(dataRoaming: RoamingType): Builder {
            this.dataRoaming = dataRoaming
            return this
        }

        fun setDataSimConnectionStatus(dataSimConnectionStatus: SimConnectionStatus): Builder {
            this.dataSimConnectionStatus = dataSimConnectionStatus
            return this
        }

        fun setCallStatus(callStatus: PhoneCallState): Builder {
            this.callStatus = callStatus
            // Every call logs the status's clazz at info level, so repeated setCallStatus calls
            // each produce a log line.
            Logger.info("Call Status: ${callStatus.clazz}")
            return this
        }

        fun build(cellData: JsonEvent): CellEventData {
            this.cellData = cellData

            // Example: setDuration(-5) then build() gives getDuration() == 0, while zero and
            // positive values pass unchanged. The clamp writes the builder's own field, so the
            // builder's getter also returns 0 afterwards.
            if (duration < 0) {
                duration = 0
            }

            // After build() a snapshot always has a wifi entry. The placeholder carries only the
            // ssid, with remoteId 0 and empty label and range strings from WifiInfo's defaults.
            if (wifi == null) {
                wifi = WifiInfo("<unknown ssid>")
            }

            return CellEventData(this)
        }

        fun getBytesIn(): Long {
            return bytesIn
        }

        fun getBytesOut(): Long {
            return bytesOut
        }

        fun getCallStatus(): PhoneCallState {
            return callStatus
        }

        fun getCellData(): JsonEvent {
            return cellData
        }

        fun getConnectionType(): ConnectivityType {
            return connectionType
        }

        fun getDataRoaming(): RoamingType {
            return dataRoaming
        }

        fun getDataSimConnectionStatus(): SimConnectionStatus {
            return dataSimConnectionStatus
        }

        fun getDuration(): Long {
            return duration
        }

        fun getNetworkType(): TelephonyNetworkType {
            return networkType
        }

        fun getNrState(): NrState {
            return nrState
        }

        fun getDateMillis(): Long {
            return dateMillis
        }

        fun getWifi(): WifiScanRange? {
            return wifi
        }

    }

    /**
     * Adapts plain values to WifiScanRange: rangeLevel exposes remoteId and rangeLabel exposes
     * providerIpRange.
     */
    private class WifiInfo(
        private val wifiSsid: String,
        private val remoteId: Int = 0,
        private val providerIpRange: String = "",
        private val wifiRangeStart: String = "",
        private val wifiRangeEnd: String = "") : WifiScanRange {
        override val rangeEnd: String get() {
            return wifiRangeEnd
        }

        override val rangeStart: String get() {
            return wifiRangeStart
        }

        override val ssid: String get() {
            return wifiSsid
        }

        override val rangeLabel: String get() {
            return providerIpRange
        }

        override val rangeLevel: Int get() {
            return remoteId
        }

        /**
         * Only the start and end of the range go into the JSON; ssid, label and level are left
         * out.
         */
        override fun toJsonObject(): JsonObject {
            return WifiScanRange.createRangeJson(rangeStart, rangeEnd)
        }


    }
}
