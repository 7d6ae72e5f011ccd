package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.telephony.ServiceState
import com.zalrobex.utils.logger.Logger

/**
 * readBoolean and writeBoolean exist on Parcel only from API 29, which this suppression hides.
 */
@SuppressLint("NewApi")
class ServiceStateParcel() : Parcelable {

    /**
     * These defaults remain when no parcel is read or when reading fails before the field is
     * reached.
     */
    var voiceRegState: Int = ServiceState.STATE_OUT_OF_SERVICE
        private set
    var dataRegState: Int = ServiceState.STATE_OUT_OF_SERVICE
        private set

    //Operator Name String
    private var operatorAlphaLong: String? = null
    private var operatorAlphaShort: String? = null

    private var operatorNumeric: String? = null

    private var isManualSelection: Boolean = false
    private var isEmergencyOnly: Boolean = false
    private var isRoamingData: Boolean = false

    private var rsrp: Int = 0
    private var rsrq: Int = 0
    private var rssnr: Int = 0
    private var cqi: Int = 0
    private var timingAdvance: Int = 0
    private var rssi: Int = 0

    var networkType: Int = FrequencyRange.Unknown.code
        private set

    private var channelNumber: Int = 0

    private var cellIds = intArrayOf()

    private var cellBandwidth = 0

    private val parcelables = mutableListOf<Parcelable>()

    private var psOperator: String? = null
    private var csOperator: String? = null
    private var isPsAttached: Boolean = false
    private var isCsAttached: Boolean = false
    private val cellStates: MutableList<SdkCellSnapshot> = mutableListOf()

    /**
     * Returns the first WWAN snapshot whose switch type matches the domain, or null when none
     * matches.
     */
    private fun findCellStateOf(domain: CallDomain): SdkCellSnapshot? = synchronized(cellStates) {
        for (cellState in cellStates) {
            if (cellState.getNetworkType() == NetworkType.WWAN &&
                    cellState.getNetworkSwitchType().code == domain.code) {
                return cellState
            }
        }

        return null
    }

    val psCellState: ServiceStateCell?
        get() = findCellStateOf(CallDomain.PS)

    val csCellState: ServiceStateCell?
        get() = findCellStateOf(CallDomain.CS)

    /**
     * Exposes the backing list itself, so callers see later additions.
     */
    val cellStateList: List<ServiceStateCell>
        get() = cellStates

    /**
     * The read order must mirror writeToParcel field for field; any mismatch shifts every later
     * value.
     */
    constructor(parcel: Parcel) : this() {
        try {
            with(parcel) {
                voiceRegState = readInt()
                dataRegState = readInt()
                operatorAlphaLong = readString()
                operatorAlphaShort = readString()
                operatorNumeric = readString()
                isManualSelection = readInt() != 0
                isRoamingData = readInt() != 0
                rsrp = readInt()
                rsrq = readInt()
                rssnr = readInt()
                cqi = readInt()
                timingAdvance = readInt()
                rssi = readInt()
                isEmergencyOnly = readInt() != 0
                cellBandwidth = readInt()
                synchronized(parcelables) {
                    readList(parcelables, Parcelable::class.java.classLoader)
                }
                channelNumber = readInt()
                // A null array written to the parcel comes back as null and is replaced with an
                // empty array.
                cellIds = createIntArray() ?: intArrayOf()
                networkType = readInt()
                psOperator = readString()
                csOperator = readString()
                isPsAttached = readBoolean()
                isCsAttached = readBoolean()
            }

            // Re-read every stored parcelable as a cell snapshot
            parcelables.forEach { p ->
                val pOut = Parcel.obtain()
                // Each stored parcelable is written into a fresh parcel and rewound, then read
                // back as SdkCellSnapshot; this works only when that layout matches the
                // parcelable's own.
                pOut.setDataPosition(0)
                p.writeToParcel(pOut, 0)
                pOut.setDataPosition(0)
                cellStates.add(SdkCellSnapshot(pOut))
                pOut.recycle()
            }
        } catch (ex: Exception) {
            // On failure, fields read so far are kept, the rest keep their defaults, and
            // cellStates may be partly filled.
            Logger.error(ex, "Error getting ServiceState")
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Must stay in the same order as the parcel constructor.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(voiceRegState)
            writeInt(dataRegState)
            writeString(operatorAlphaLong)
            writeString(operatorAlphaShort)
            writeString(operatorNumeric)
            writeInt(if (isManualSelection) 1 else 0)
            writeInt(if (isRoamingData) 1 else 0)
            writeInt(rsrp)
            writeInt(rsrq)
            writeInt(rssnr)
            writeInt(cqi)
            writeInt(timingAdvance)
            writeInt(rssi)
            writeInt(if (isEmergencyOnly) 1 else 0)
            writeInt(cellBandwidth)
            synchronized(parcelables) {
                writeList(parcelables)
            }
            writeInt(channelNumber)
            writeIntArray(cellIds)
            writeInt(networkType)
            writeString(psOperator)
            writeString(csOperator)
            writeBoolean(isPsAttached)
            writeBoolean(isCsAttached)
        }
    }


    companion object CREATOR : Parcelable.Creator<ServiceStateParcel> {
        override fun createFromParcel(parcel: Parcel): ServiceStateParcel =
            ServiceStateParcel(parcel)

        override fun newArray(size: Int): Array<ServiceStateParcel?> =
            arrayOfNulls(size)
    }
}
