/*
 * Carries one timed internet consumption sample across a Parcel: id, connection and network type,
 * bytes sent and received, start time and duration. It is built from any TimedInternetDataReadable
 * and written field by field. CREATOR rebuilds it with reads in the same order. The readable
 * getters at the end expose the private fields.
 */
package com.zalrobex.tutarifa.clean.repository.sdk

import android.os.Parcel
import android.os.Parcelable
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.NetworkExtensions
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.TimedInternetDataReadable
import com.zalrobex.utils.date.WeplanDate

class ParcelableTimedInternetData(): Parcelable, TimedInternetDataReadable {

    override var id: Int = 0
        private set
    /**
     * Kept private and exposed through connectionType and networkType. In the Parcel, both enums
     * travel as their int type.
     */
    private var connection: ConnectionStat = ConnectionStat.UNKNOWN
    private var network: NetworkStat = NetworkStat.NETWORK_TYPE_UNKNOWN
    override var bytesSent: Long = 0L
        private set
    override var bytesReceived: Long = 0L
        private set
    private var datetimeStart: WeplanDate = WeplanDate()
    private var datetimeEnd: WeplanDate = WeplanDate()
    private var duration: Long = 0L

    constructor(rawData: TimedInternetDataReadable) : this() {
        id = rawData.id
        connection = rawData.connectionType
        network = rawData.networkType
        bytesSent = rawData.bytesSent
        bytesReceived = rawData.bytesReceived
        datetimeStart = rawData.date
        // The end is derived as start plus duration. For example, a start at 1_000 ms with a 500
        // ms duration gives an end at 1_500 ms.
        datetimeEnd = WeplanDate(rawData.date.millis + rawData.durationInMillis)
        duration = rawData.durationInMillis
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // ConnectionStat.get and NetworkExtensions.getByValue map the ints back. The order of
        // reads here must match writeToParcel.
        connection = ConnectionStat.get(parcel.readInt())
        network = NetworkExtensions.getByValue(parcel.readInt())
        bytesSent = parcel.readLong()
        bytesReceived = parcel.readLong()
        datetimeStart = WeplanDate(parcel.readLong())
        datetimeEnd = WeplanDate(parcel.readLong())
        duration = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(connection.type)
        parcel.writeInt(network.type)
        parcel.writeLong(bytesSent)
        parcel.writeLong(bytesReceived)
        // Dates are stored as millis and rebuilt with WeplanDate(millis) on read.
        parcel.writeLong(datetimeStart.millis)
        parcel.writeLong(datetimeEnd.millis)
        parcel.writeLong(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParcelableTimedInternetData> {
        override fun createFromParcel(parcel: Parcel): ParcelableTimedInternetData {
            return ParcelableTimedInternetData(parcel)
        }

        override fun newArray(size: Int): Array<ParcelableTimedInternetData?> {
            return arrayOfNulls(size)
        }
    }

    override val connectionType: ConnectionStat
        get() = connection
    override val networkType: NetworkStat
        get() = network
    override val durationInMillis: Long
        get() = duration
    /**
     * date reports the start time, not datetimeEnd.
     */
    override val date: WeplanDate
        get() = datetimeStart

}
