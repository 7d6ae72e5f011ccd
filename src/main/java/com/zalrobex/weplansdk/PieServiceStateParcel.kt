package com.zalrobex.weplansdk

import android.os.Parcel
import android.os.Parcelable
import com.zalrobex.utils.logger.Logger

internal class PieServiceStateParcel() : Parcelable {
    private var voiceRegState = CoverageState.COVERAGE_UNKNOWN.code
    private var dataRegState = CoverageState.COVERAGE_UNKNOWN.code
    private var operatorAlphaLong: String = ""
    private var operatorAlphaShort: String = ""
    private var operatorNumeric: String = ""
    private var dataOperatorAlphaLong: String = ""
    private var dataOperatorAlphaShort: String = ""
    private var dataOperatorNumeric: String = ""
    private var isEmergencyOnly = false
    private var isRoamingEnabled = false
    private var voiceRoamingType = 0
    private var dataRoamingType = 0
    private var voiceRadioTech = 0
    private var dataRadioTech = 0

    private var channelNumber = 0
    private var duplexMode = 0
    private var isCarrierAggregated = false
    private var cellCount = 0
    private var parcelables: MutableList<Parcelable> = ArrayList()
    private var rejectCause = 0
    private var cellBandwidths = IntArray(0)

    private var subscriptionState = FrequencyRange.Unknown.code
    private var rawServiceState = ""
    private var rawDataState = ""
    private var isDataRoamingEnabled = false
    private val serviceStates: MutableList<NrSnapshot> = ArrayList()

    /**
     * Fields are read in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side only shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        // Any exception is logged and swallowed, so fields after the failing read keep their
        // defaults and the object is still returned.
        try {
            voiceRegState = parcel.readInt()
            dataRegState = parcel.readInt()
            operatorAlphaLong = parcel.readString() ?: ""
            operatorAlphaShort = parcel.readString() ?: ""
            operatorNumeric = parcel.readString() ?: ""
            dataOperatorAlphaLong = parcel.readString() ?: ""
            dataOperatorAlphaShort = parcel.readString() ?: ""
            dataOperatorNumeric = parcel.readString() ?: ""
            isEmergencyOnly = parcel.readInt() != 0
            isRoamingEnabled = parcel.readInt() != 0
            voiceRoamingType = parcel.readInt()
            dataRoamingType = parcel.readInt()
            voiceRadioTech = parcel.readInt()
            dataRadioTech = parcel.readInt()
            channelNumber = parcel.readInt()
            duplexMode = parcel.readInt()
            isCarrierAggregated = parcel.readInt() != 0
            cellCount = parcel.readInt()
            synchronized(parcelables) {
                parcel.readList(parcelables, Parcelable::class.java.getClassLoader())
            }
            rejectCause = parcel.readInt()
            cellBandwidths = parcel.createIntArray() ?: IntArray(0)

            subscriptionState = parcel.readInt()
            rawServiceState = parcel.readString() ?: ""
            rawDataState = parcel.readString() ?: ""
            isDataRoamingEnabled = parcel.readInt() != 0

            // Re-parse each nested parcelable as a snapshot
            parcelables.forEach {
                val serviceState = Parcel.obtain()
                // The scratch parcel starts at position 0, so the write begins at its start.
                serviceState.setDataPosition(0)
                it.writeToParcel(serviceState, 0)
                // Rewind after writing so NrSnapshot reads from the first byte it wrote.
                serviceState.setDataPosition(0)
                NrSnapshot(serviceState).apply {
                    serviceStates.add(this)
                }
                // The scratch parcel goes back to the pool once its snapshot is built.
                serviceState.recycle()
            }
        } catch (e: Exception) {
            Logger.error(e, "Error parsing ServiceState Q")
        }
    }

    /**
     * Returns the first WWAN snapshot for the given domain, or null when none matches or the list
     * is empty.
     */
    private fun findServiceState(domain: NetworkSwitchType): ServiceStateCell? {
        synchronized(serviceStates) {
            return serviceStates.find { it.networkType == NetworkType.WWAN && it.networkSwitchType == domain }
        }
    }

    fun getPsServiceState(): ServiceStateCell? {
        return findServiceState(NetworkSwitchType.PS)
    }

    fun getDataState(): Int {
        return dataRegState
    }

    fun getSubscriptionState(): Int {
        return subscriptionState
    }

    fun getVoiceState(): Int {
        return voiceRegState
    }

    override fun describeContents(): Int {
        return 0
    }


    /**
     * Returns the backing list itself, typed as ServiceStateCell, not a copy.
     */
    fun getServiceStates(): List<ServiceStateCell> {
        return serviceStates
    }

    fun getCsServiceState(): ServiceStateCell? {
        return findServiceState(NetworkSwitchType.CS)
    }

    /**
     * Write order must match the reads in the Parcel constructor.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(voiceRegState)
        out.writeInt(dataRegState)
        out.writeString(operatorAlphaLong)
        out.writeString(operatorAlphaShort)
        out.writeString(operatorNumeric)
        out.writeString(dataOperatorAlphaLong)
        out.writeString(dataOperatorAlphaShort)
        out.writeString(dataOperatorNumeric)
        out.writeInt(if (isEmergencyOnly) 1 else 0)
        out.writeInt(if (isRoamingEnabled) 1 else 0)
        out.writeInt(voiceRoamingType)
        out.writeInt(dataRoamingType)
        out.writeInt(voiceRadioTech)
        out.writeInt(dataRadioTech)
        out.writeInt(channelNumber)
        out.writeInt(duplexMode)
        out.writeInt(if (isCarrierAggregated) 1 else 0)
        out.writeInt(cellCount)
        synchronized(parcelables) { out.writeList(parcelables) }
        out.writeInt(rejectCause)
        out.writeIntArray(cellBandwidths)
        out.writeInt(subscriptionState)
        out.writeString(rawServiceState)
        out.writeString(rawDataState)
        out.writeInt(if (isDataRoamingEnabled) 1 else 0)
    }

    /**
     * The companion is named CREATOR so Android's Parcelable lookup finds it as a static field.
     */
    companion object CREATOR : Parcelable.Creator<PieServiceStateParcel> {
        override fun createFromParcel(parcel: Parcel): PieServiceStateParcel {
            return PieServiceStateParcel(parcel)
        }

        override fun newArray(size: Int): Array<PieServiceStateParcel?> {
            return arrayOfNulls(size)
        }
    }

    init {
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN.value
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN.value
    }
}
