/*
 * A Parcelable holder of service-state values, exposed through the ServiceStateCell getters as
 * decoded enums and identity objects. The Parcel constructor and writeToParcel use one fixed field
 * order. That order includes a registration-state int that is present only when
 * AndroidVersion.writesNetworkRegistrationState() is true, so a mismatch shifts every later field.
 * cellSnapshot copies secondaryCell through a temporary Parcel into a ParcelableStatus on first
 * use.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.telephony.CellIdentity

@SuppressLint("NewApi")
@Suppress("UNCHECKED_CAST")
internal class SdkCellSnapshot(): Parcelable,
    ServiceStateCell {

    /**
     * Computed once, on the first getActiveFlag call, and null when secondaryCell is null.
     */
    private val cellSnapshot: ParcelableStatus? by lazy {
        secondaryCell?.let {
            val parcel = Parcel.obtain()
            // Rewinding before the write and again before the read makes ParcelableStatus start at
            // the first byte written.
            parcel.setDataPosition(0)
            it.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val snap = ParcelableStatus(parcel)
            // The parcel is recycled right after construction, so ParcelableStatus must read
            // everything it needs inside its constructor.
            parcel.recycle()
            snap
        }
    }

    /**
     * Delegating to this() first runs all property initializers, including those declared below,
     * so the reads here overwrite the defaults rather than being reset by them.
     */
    constructor(parcel: Parcel) : this() {
        networkId = parcel.readInt()
        coverageId = parcel.readInt()
        connectionId = parcel.readInt()
        // API 33 and above write the network registration state after the registration state
        if (AndroidVersion.writesNetworkRegistrationState()) registrationState = parcel.readInt()
        networkType = parcel.readInt()
        dataState = parcel.readInt()
        sampleCount = parcel.readInt()
        simActive = parcel.readBoolean()
        cellCodes = mutableListOf<Int>().run {
            // readList fills the given empty list in place, and run then returns that same list.
            parcel.readList(this, Int::class.java.classLoader)
            this
        }
        cellIdentity = parcel.readParcelable(CellIdentity::class.java.classLoader)
        primaryCell = parcel.readParcelable(Parcelable::class.java.classLoader)
        secondaryCell = parcel.readParcelable(Parcelable::class.java.classLoader)
        mobilityId = parcel.readInt()
        simName = parcel.readString()
    }

    private var networkId: Int = 0
    private var coverageId: Int = 0
    private var connectionId: Int = 0
    private var registrationState: Int = 0
    private var networkType: Int = 0
    private var dataState: Int = 0
    private var sampleCount: Int = 0
    private var simActive: Boolean = false
    private var cellCodes: MutableList<Int> = mutableListOf()
    private var cellIdentity: CellIdentity? = null
    private var primaryCell: Parcelable? = null
    private var secondaryCell: Parcelable? = null
    private var mobilityId: Int = 0
    private var simName: String? = null

    override fun getActiveFlag(): ActiveFlag? = cellSnapshot
    /**
     * Each getter decodes a different stored int: roaming type from networkType, switch type from
     * networkId, and network type from coverageId.
     */
    override fun getRoamingType(): RoamingType = RoamingType.fromCode(networkType)
    override fun getNetworkSwitchType(): NetworkSwitchType = NetworkSwitchType.fromCode(networkId)
    override fun getNetworkType(): NetworkType = NetworkType.fromCode(coverageId)
    override fun getNrState(): NrState = _nrState

    override fun getCellIdentity(): SdkCellIdentity? = cellIdentity?.let {
        SdkCellIdentity.toCellIdentity(it)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(networkId)
        parcel.writeInt(coverageId)
        parcel.writeInt(connectionId)
        // Must mirror the conditional read in the Parcel constructor, or every field after it is
        // read from the wrong position.
        if (AndroidVersion.writesNetworkRegistrationState()) parcel.writeInt(registrationState)
        parcel.writeInt(networkType)
        parcel.writeInt(dataState)
        parcel.writeInt(sampleCount)
        parcel.writeBoolean(simActive)
        parcel.writeList(cellCodes)
        parcel.writeParcelable(cellIdentity, 0)
        parcel.writeParcelable(primaryCell, 0)
        parcel.writeParcelable(secondaryCell, 0)
        parcel.writeInt(mobilityId)
        parcel.writeString(simName)
    }

    /**
     * The NR state is decoded from mobilityId once, on first access.
     */
    private val _nrState: NrState by lazy { NrState.fromValue(mobilityId) }

    /**
     * Android finds this companion under the CREATOR name when unmarshalling; newArray returns an
     * array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<SdkCellSnapshot> {
        override fun createFromParcel(parcel: Parcel): SdkCellSnapshot {
            return SdkCellSnapshot(parcel)
        }

        override fun newArray(size: Int): Array<SdkCellSnapshot?> {
            return arrayOfNulls(size)
        }
    }
}
